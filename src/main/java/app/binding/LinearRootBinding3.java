/*
 * Wraps a linear layout with no child views bound, exposing only the root through getRoot.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.solranor.im.R;

public final class LinearRootBinding3 implements ViewBinding {
  @NonNull
  private final LinearLayout root;

  private LinearRootBinding3(@NonNull LinearLayout root) {
    this.root = root;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return root;
  }

  @NonNull
  public static LinearRootBinding3 inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LinearRootBinding3 inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout params here; the view is attached afterwards, and only if
    // attachToParent is true, which needs a non-null parent.
    View root = inflater.inflate(R.layout.i4, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LinearRootBinding3 bind(@NonNull View rootView) {
    // No child lookups follow, so this null check is the only validation; a non-null root of
    // another type throws at the cast.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    return new LinearRootBinding3((LinearLayout) rootView);
  }
}
