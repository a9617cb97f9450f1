/*
 * Binds a layout whose root view is itself a RecyclerView, so no child lookups are made. inflate
 * builds the view and attaches it to a parent when asked. bind casts the view and stores the same
 * object as both root and recyclerView.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.solranor.im.R;

import androidx.viewbinding.ViewBinding;

public final class RecyclerViewBinding3 implements ViewBinding {
  @NonNull
  private final RecyclerView root;

  @NonNull
  public final RecyclerView recyclerView;

  private RecyclerViewBinding3(@NonNull RecyclerView root, @NonNull RecyclerView recyclerView) {
    this.root = root;
    this.recyclerView = recyclerView;
  }

  @Override
  @NonNull
  public RecyclerView getRoot() {
    return root;
  }

  /**
   * Throws NullPointerException for a null rootView and ClassCastException if the view is not a
   * RecyclerView.
   */
  @NonNull
  public static RecyclerViewBinding3 bind(@NonNull View rootView) {
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    RecyclerView recyclerView = (RecyclerView) rootView;
    return new RecyclerViewBinding3(recyclerView, recyclerView);
  }

  @NonNull
  public static RecyclerViewBinding3 inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static RecyclerViewBinding3 inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false, so the inflated RecyclerView is the view that gets bound; addView
    // attaches it when asked and needs a non-null parent.
    View root = inflater.inflate(R.layout.Q3, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }
}
