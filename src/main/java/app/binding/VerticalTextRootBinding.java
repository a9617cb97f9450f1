/*
 * Binds R.layout.D3, whose root element is itself the VerticalTextView. For that reason bind
 * searches no children and uses the given view as both the root and the one bound field.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import com.solranor.im.R;
import com.solranor.widgets.VerticalTextView;
import androidx.viewbinding.ViewBinding;

/**
 * ViewBinding for layout/D3.xml — root is a VerticalTextView, which is also its only bound view.
 */
public final class VerticalTextRootBinding implements ViewBinding {

  @NonNull
  private final VerticalTextView root;

  /**
   * Holds the same instance as root.
   */
  @NonNull
  public final VerticalTextView verticalText;

  private VerticalTextRootBinding(@NonNull VerticalTextView root,
      @NonNull VerticalTextView verticalText) {
    this.root = root;
    this.verticalText = verticalText;
  }

  @Override
  @NonNull
  public VerticalTextView getRoot() {
    return root;
  }

  @NonNull
  public static VerticalTextRootBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static VerticalTextRootBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent shapes layout params only; the addView below runs on request and then requires a
    // non-null parent.
    View root = inflater.inflate(R.layout.D3, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static VerticalTextRootBinding bind(@NonNull View rootView) {
    // Casting null succeeds in Java, so without this check a binding holding null in both fields
    // would be returned.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }
    // Both fields get the same object. A root of any other type throws ClassCastException.
    return new VerticalTextRootBinding((VerticalTextView) rootView,
        (VerticalTextView) rootView);
  }
}
