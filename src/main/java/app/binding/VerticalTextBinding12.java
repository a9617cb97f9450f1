/*
 * Binds a layout made of one VerticalTextView as its root, and exposes it both through getRoot and
 * as trVtText. Bind does no child lookups and only checks the root for null and type.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.solranor.im.R;
import com.solranor.widgets.VerticalTextView;

public final class VerticalTextBinding12 implements ViewBinding {
  @NonNull
  private final VerticalTextView rootView;

  @NonNull
  public final VerticalTextView trVtText;

  private VerticalTextBinding12(@NonNull VerticalTextView rootView,
      @NonNull VerticalTextView trVtText) {
    this.rootView = rootView;
    this.trVtText = trVtText;
  }

  @Override
  @NonNull
  public VerticalTextView getRoot() {
    return rootView;
  }

  @NonNull
  public static VerticalTextBinding12 inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static VerticalTextBinding12 inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is used for layout params only, and attaching is done by addView when asked.
    View root = inflater.inflate(R.layout.r3, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static VerticalTextBinding12 bind(@NonNull View rootView) {
    // A cast would pass null through, so this check is what keeps both fields non-null.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // trVtText is the root and not a descendant, so both fields refer to one VerticalTextView. A
    // root of another type throws ClassCastException here.
    VerticalTextView trVtText = (VerticalTextView) rootView;

    return new VerticalTextBinding12((VerticalTextView) rootView, trVtText);
  }
}
