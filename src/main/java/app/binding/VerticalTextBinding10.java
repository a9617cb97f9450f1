/*
 * Binds a layout that is a single VerticalTextView, exposing it only through getRoot and doing no
 * child lookups.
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

public final class VerticalTextBinding10 implements ViewBinding {
  @NonNull
  private final VerticalTextView rootView;

  private VerticalTextBinding10(@NonNull VerticalTextView rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public VerticalTextView getRoot() {
    return rootView;
  }

  @NonNull
  public static VerticalTextBinding10 inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static VerticalTextBinding10 inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The addView below attaches only on request and needs a non-null parent then.
    View root = inflater.inflate(R.layout.N, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static VerticalTextBinding10 bind(@NonNull View rootView) {
    // A cast of null would succeed, so this check keeps a null root from being stored; it throws
    // with the message "rootView".
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // A root that is not a VerticalTextView throws a ClassCastException.
    return new VerticalTextBinding10((VerticalTextView) rootView);
  }
}
