/*
 * Wraps a layout whose root is a single VerticalButton and exposes only that root. bind checks for
 * null and casts, with no child lookups.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.solranor.im.R;
import com.solranor.widgets.VerticalButton;

public final class VerticalButtonBinding3 implements ViewBinding {
  @NonNull
  private final VerticalButton rootView;

  /**
   * Private; bind is the only caller.
   */
  private VerticalButtonBinding3(@NonNull VerticalButton rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public VerticalButton getRoot() {
    return rootView;
  }

  @NonNull
  public static VerticalButtonBinding3 inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static VerticalButtonBinding3 inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates detached and adds the root by hand when attachToParent is true, which requires a
    // non-null parent.
    View root = inflater.inflate(R.layout.V3, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static VerticalButtonBinding3 bind(@NonNull View rootView) {
    // Casting null succeeds in Java, so this check is what stops a null root from producing a
    // binding with a null root.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // A root that is not a VerticalButton fails here with ClassCastException.
    return new VerticalButtonBinding3((VerticalButton) rootView);
  }
}
