/*
 * Wraps a layout whose only view is a VerticalTextView root, inflated from R.layout.c3. bind casts
 * the root without any child lookups, so it fails only on a null root or a root of another type.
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

public final class VerticalTextBinding3 implements ViewBinding {
  @NonNull
  private final VerticalTextView rootView;

  private VerticalTextBinding3(@NonNull VerticalTextView rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public VerticalTextView getRoot() {
    return rootView;
  }

  @NonNull
  public static VerticalTextBinding3 inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static VerticalTextBinding3 inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.c3, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static VerticalTextBinding3 bind(@NonNull View rootView) {
    // An explicit runtime check, since the @NonNull annotation on the parameter does not by itself
    // stop a null from arriving.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // A root that is not a VerticalTextView fails here with ClassCastException.
    return new VerticalTextBinding3((VerticalTextView) rootView);
  }
}
