/*
 * Binds a layout whose root is itself a VerticalTextView and which has no child lookups. Inflate
 * creates the view and bind wraps it, so getRoot returns the text view directly.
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

public final class VerticalTextBinding15 implements ViewBinding {
  @NonNull
  private final VerticalTextView rootView;

  private VerticalTextBinding15(@NonNull VerticalTextView rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public VerticalTextView getRoot() {
    return rootView;
  }

  @NonNull
  public static VerticalTextBinding15 inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static VerticalTextBinding15 inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.X3, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static VerticalTextBinding15 bind(@NonNull View rootView) {
    // Since there are no child ids to look up, this null check is the only validation before the
    // cast.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // The cast assumes the layout's root element is a VerticalTextView, and a different root type
    // throws ClassCastException.
    return new VerticalTextBinding15((VerticalTextView) rootView);
  }
}
