/*
 * Binds a layout that has only its LinearLayout root, and exposes nothing but getRoot. Bind fails
 * only on a null root or a root of another type.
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

public final class LinearRootBinding5 implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  private LinearRootBinding5(@NonNull LinearLayout rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LinearRootBinding5 inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LinearRootBinding5 inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent supplies layout params, but attaching happens only through addView below.
    View root = inflater.inflate(R.layout.S1, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LinearRootBinding5 bind(@NonNull View rootView) {
    // This is needed because a cast lets null through. Without it, the binding would hold a null
    // root despite the @NonNull field.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    return new LinearRootBinding5((LinearLayout) rootView);
  }
}
