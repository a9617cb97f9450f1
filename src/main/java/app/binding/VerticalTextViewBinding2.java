/*
 * Binds a layout whose root is a single VerticalTextView and exposes it only through getRoot, with
 * no other fields. inflate creates the view, attaches it when asked, and binds it.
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

public final class VerticalTextViewBinding2 implements ViewBinding {
  @NonNull
  private final VerticalTextView root;

  private VerticalTextViewBinding2(@NonNull VerticalTextView root) {
    this.root = root;
  }

  @Override
  @NonNull
  public VerticalTextView getRoot() {
    return root;
  }

  /**
   * Throws NullPointerException for null and ClassCastException for any view that is not a
   * VerticalTextView.
   */
  @NonNull
  public static VerticalTextViewBinding2 bind(@NonNull View rootView) {
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    return new VerticalTextViewBinding2((VerticalTextView) rootView);
  }

  @NonNull
  public static VerticalTextViewBinding2 inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static VerticalTextViewBinding2 inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent, if given, only shapes layout params; attachToParent true needs it non-null for
    // addView.
    View root = inflater.inflate(R.layout.Q2, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }
}
