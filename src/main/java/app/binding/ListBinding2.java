/*
 * Binds a layout that is only a BaseListView, with no child lookups, and exposes the same list
 * through both getRoot and baseListView.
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

public final class ListBinding2 implements ViewBinding {
  @NonNull
  private final BaseListView rootView;

  @NonNull
  public final BaseListView baseListView;

  private ListBinding2(@NonNull BaseListView rootView, @NonNull BaseListView baseListView) {
    this.rootView = rootView;
    this.baseListView = baseListView;
  }

  @Override
  @NonNull
  public BaseListView getRoot() {
    return rootView;
  }

  @NonNull
  public static ListBinding2 inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ListBinding2 inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // Attaching happens through addView below, so a true flag needs a non-null parent.
    View root = inflater.inflate(R.layout.n1, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ListBinding2 bind(@NonNull View rootView) {
    // A cast of null succeeds in Java, so without this check a null root would be stored in both
    // fields; instead it throws with the message "rootView".
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // A root that is not a BaseListView throws a ClassCastException here.
    BaseListView baseListView = (BaseListView) rootView;

    return new ListBinding2((BaseListView) rootView, baseListView);
  }
}
