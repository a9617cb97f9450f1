/*
 * Binds a LinearLayout root that exposes no child views, so bind does no lookups and only checks
 * and casts the root.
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

public final class EmptyLinearBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  private EmptyLinearBinding(@NonNull LinearLayout rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static EmptyLinearBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static EmptyLinearBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // When a parent is given, it only provides layout parameters here; addView below attaches the
    // view when asked and then requires a non-null parent.
    View root = inflater.inflate(R.layout.e0, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static EmptyLinearBinding bind(@NonNull View rootView) {
    // This check is needed because casting null to LinearLayout succeeds in Java, which would
    // otherwise leave the binding with a null root.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    return new EmptyLinearBinding((LinearLayout) rootView);
  }
}
