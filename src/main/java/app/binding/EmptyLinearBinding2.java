/*
 * Wraps a linear layout that has no child views bound, so the binding carries only its root.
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

public final class EmptyLinearBinding2 implements ViewBinding {
  @NonNull
  private final LinearLayout root;

  private EmptyLinearBinding2(@NonNull LinearLayout root) {
    this.root = root;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return root;
  }

  @NonNull
  public static EmptyLinearBinding2 inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static EmptyLinearBinding2 inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToParent false keeps the parent's layout params; attaching afterwards
    // requires a non-null parent.
    View root = inflater.inflate(R.layout.I5, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static EmptyLinearBinding2 bind(@NonNull View rootView) {
    // With no children to look up, this null check is the only validation; a non-null root of
    // another type fails at the cast below instead.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    return new EmptyLinearBinding2((LinearLayout) rootView);
  }
}
