/*
 * Binds a layout whose root is itself a VerticalTextView with no child views to look up, so bind
 * only checks and casts the root.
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

public final class VerticalTextBinding5 implements ViewBinding {
  @NonNull
  private final VerticalTextView rootView;

  private VerticalTextBinding5(@NonNull VerticalTextView rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public VerticalTextView getRoot() {
    return rootView;
  }

  @NonNull
  public static VerticalTextBinding5 inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static VerticalTextBinding5 inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.e5, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static VerticalTextBinding5 bind(@NonNull View rootView) {
    // A null root would pass the cast below unchanged, so this check is what keeps getRoot from
    // ever returning null; the exception message is just rootView.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // A root of any other view type throws ClassCastException here.
    return new VerticalTextBinding5((VerticalTextView) rootView);
  }
}
