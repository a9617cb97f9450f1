/*
 * Wraps a layout whose root is itself a VerticalTextView and has no child views to resolve. Both
 * inflate overloads end in bind, which only null-checks and casts the root.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.solranor.im.R;
import com.solranor.widgets.VerticalTextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

public final class VerticalTextBinding16 implements ViewBinding {
  @NonNull
  private final VerticalTextView root;

  private VerticalTextBinding16(@NonNull VerticalTextView root) {
    this.root = root;
  }

  @Override
  @NonNull
  public VerticalTextView getRoot() {
    return root;
  }

  @NonNull
  public static VerticalTextBinding16 inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static VerticalTextBinding16 inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.y4, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static VerticalTextBinding16 bind(@NonNull View rootView) {
    // Without this check a null would pass the cast and be stored as root, since casting null does
    // not throw.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // Throws ClassCastException if the inflated root is some other view type.
    return new VerticalTextBinding16((VerticalTextView) rootView);
  }
}
