/*
 * Binds a layout whose root is itself a VerticalTextView, so no child lookup is needed. bind
 * checks rootView for null, casts it, and stores that one object both as the root and as the
 * verticalText field.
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

public final class VerticalTextBinding6 implements ViewBinding {
  @NonNull
  private final VerticalTextView rootView;

  @NonNull
  public final VerticalTextView verticalText;

  /**
   * When called from bind, both arguments are the same object.
   */
  private VerticalTextBinding6(@NonNull VerticalTextView rootView,
      @NonNull VerticalTextView verticalText) {
    this.rootView = rootView;
    this.verticalText = verticalText;
  }

  @Override
  @NonNull
  public VerticalTextView getRoot() {
    return rootView;
  }

  @NonNull
  public static VerticalTextBinding6 inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static VerticalTextBinding6 inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.f3, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static VerticalTextBinding6 bind(@NonNull View rootView) {
    // With no lookup here, nothing else would fail on a null root; a null argument throws at this
    // point with the message "rootView".
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // The root view is itself the text view.
    VerticalTextView verticalText = (VerticalTextView) rootView;

    // The cast above throws ClassCastException if the inflated root is not a VerticalTextView.
    return new VerticalTextBinding6(verticalText, verticalText);
  }
}
