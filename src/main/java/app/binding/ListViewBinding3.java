/*
 * Binds a layout made of a single BaseListView with no children to look up. bind only checks for
 * null and casts the root, so it cannot fail over a missing child. It can fail only on a null root
 * or a root of another type.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.solranor.im.R;
import com.solranor.im.components.BaseListView;

public final class ListViewBinding3 implements ViewBinding {
  @NonNull
  private final BaseListView rootView;

  /**
   * The root cast to BaseListView, so listView and getRoot() are the same object.
   */
  @NonNull
  public final BaseListView listView;

  private ListViewBinding3(@NonNull BaseListView rootView, @NonNull BaseListView listView) {
    this.rootView = rootView;
    this.listView = listView;
  }

  @Override
  @NonNull
  public BaseListView getRoot() {
    return rootView;
  }

  @NonNull
  public static ListViewBinding3 inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ListViewBinding3 inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false, so a true attachToParent depends on the explicit addView and on
    // parent being non-null.
    View root = inflater.inflate(R.layout.v4, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ListViewBinding3 bind(@NonNull View rootView) {
    // Needed because no lookup dereferences rootView here, and casting null succeeds in Java.
    // Without this check a null root would produce a binding whose fields are both null.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    BaseListView listView = (BaseListView) rootView;

    return new ListViewBinding3((BaseListView) rootView, listView);
  }
}
