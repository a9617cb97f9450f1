/*
 * Binds a FrameLayout-rooted layout that holds a BaseListView and an included index bar. bind
 * finds the list, then finds the index bar's root view and hands it to IndexBarBinding.bind,
 * keeping that nested binding so callers reach the bar's own children through indexBar.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.solranor.im.R;
import com.solranor.im.components.BaseListView;

public final class FrameListBinding2 implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final BaseListView baseListView;

  /**
   * Typed as a nested binding rather than a view, because the index bar is wrapped by
   * IndexBarBinding.
   */
  @NonNull
  public final IndexBarBinding indexBar;

  private FrameListBinding2(@NonNull FrameLayout rootView, @NonNull BaseListView baseListView,
      @NonNull IndexBarBinding indexBar) {
    this.rootView = rootView;
    this.baseListView = baseListView;
    this.indexBar = indexBar;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FrameListBinding2 inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FrameListBinding2 inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.m, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FrameListBinding2 bind(@NonNull View rootView) {
    // A missing child view breaks out with its id for the error below.
    int id;
    missingId: {
      id = R.id.x1;
      BaseListView baseListView = ViewBindings.findChildViewById(rootView, id);
      if (baseListView == null) {
        break missingId;
      }

      id = R.id.L3;
      // Fetched as a plain View, because only the nested binding needs its concrete type.
      View indexBar = ViewBindings.findChildViewById(rootView, id);
      if (indexBar == null) {
        break missingId;
      }
      // Runs only after the null check, so it always receives a found view; anything it throws
      // leaves this method directly, not through the missing-id message below.
      IndexBarBinding binding_indexBar = IndexBarBinding.bind(indexBar);

      // The root is cast last, after both children are resolved.
      return new FrameListBinding2((FrameLayout) rootView, baseListView, binding_indexBar);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
