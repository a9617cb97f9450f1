/*
 * Binds a FrameLayout-rooted layout that contains a RecyclerView and an IndexBar. The inflate
 * overloads create the tree from R.layout.j and call bind. bind looks up the list first and the
 * index bar second, so when both are missing only the RecyclerView's id is reported.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.lwkandroid.widget.indexbar.IndexBar;
import com.solranor.im.R;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

/**
 * An implementation of {@link ViewBinding} for layouts.
 */
public final class IndexListBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final IndexBar indexBar;

  private IndexListBinding(@NonNull FrameLayout rootView, @NonNull RecyclerView recyclerView,
      @NonNull IndexBar indexBar) {
    this.rootView = rootView;
    this.recyclerView = recyclerView;
    this.indexBar = indexBar;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static IndexListBinding inflate(@NonNull LayoutInflater inflater) {
    // Convenience overload that passes no parent and attaches nothing, so the caller adds
    // getRoot() to a container itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static IndexListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.j, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static IndexListBinding bind(@NonNull View rootView) {
    // Each lookup breaks out with the id of the first missing view.
    int id;
    missingId: {
      id = R.id.x1;
      // findChildViewById returns null rather than throwing when no child carries the id, which
      // lets each step break out to the shared error path below.
      RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      id = R.id.K3;
      IndexBar indexBar = ViewBindings.findChildViewById(rootView, id);
      if (indexBar == null) {
        break missingId;
      }

      return new IndexListBinding((FrameLayout) rootView, recyclerView, indexBar);
    }
    // getResourceName turns the integer id into its full resource name for the message. It throws
    // Resources.NotFoundException if these resources do not know the id.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
