/*
 * Wraps a layout whose root is a LinearLayout and binds no child views, so the binding carries
 * only the root. inflate builds the tree and passes it to bind, which checks for null and casts.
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

public final class EmptyLinearBinding3 implements ViewBinding {
  @NonNull
  private final LinearLayout root;

  private EmptyLinearBinding3(@NonNull LinearLayout root) {
    this.root = root;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return root;
  }

  @NonNull
  public static EmptyLinearBinding3 inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static EmptyLinearBinding3 inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.X, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static EmptyLinearBinding3 bind(@NonNull View rootView) {
    // Null is rejected with a named exception before the cast. A non-null root that is not a
    // LinearLayout fails the cast with ClassCastException.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    return new EmptyLinearBinding3((LinearLayout) rootView);
  }
}
