/*
 * Binds a layout whose root view is itself a BaseListView. No child lookup is needed, and root and
 * listView refer to the same object.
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

public final class ListViewBinding2 implements ViewBinding {
  @NonNull
  private final BaseListView root;

  @NonNull
  public final BaseListView listView;

  private ListViewBinding2(@NonNull BaseListView root, @NonNull BaseListView listView) {
    this.root = root;
    this.listView = listView;
  }

  @Override
  @NonNull
  public BaseListView getRoot() {
    return root;
  }

  @NonNull
  public static ListViewBinding2 inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ListViewBinding2 inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so the returned view is the list itself, which bind then casts; a true
    // attach would return the parent instead.
    View root = inflater.inflate(R.layout.i1, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ListViewBinding2 bind(@NonNull View rootView) {
    // This runtime check still runs because the annotation does not stop a null argument; the
    // message names the parameter.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // A root that is not a BaseListView fails here with ClassCastException; the same cast is
    // repeated for the root field.
    BaseListView listView = (BaseListView) rootView;

    return new ListViewBinding2((BaseListView) rootView, listView);
  }
}
