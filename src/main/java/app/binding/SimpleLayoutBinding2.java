/*
 * Binds a layout from R.layout.J3 whose only exposed view is its LinearLayout root. It has no
 * child lookups, so binding cannot fail on a missing id.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.solranor.im.R;

import androidx.viewbinding.ViewBinding;

/**
 * An implementation of {@link ViewBinding} for layouts.
 */
public final class SimpleLayoutBinding2 implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  private SimpleLayoutBinding2(@NonNull LinearLayout rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SimpleLayoutBinding2 inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SimpleLayoutBinding2 inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.J3, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SimpleLayoutBinding2 bind(@NonNull View rootView) {
    // With no children to look up, this explicit check is the only null guard. A null rootView
    // throws NullPointerException with the message rootView before the cast is reached.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // A root that is not a LinearLayout throws ClassCastException here.
    return new SimpleLayoutBinding2((LinearLayout) rootView);
  }
}
