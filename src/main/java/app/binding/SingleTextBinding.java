/*
 * Binds a layout whose root is a single VerticalTextView and exposes it only through getRoot;
 * there are no child fields.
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

public final class SingleTextBinding implements ViewBinding {
  @NonNull
  private final VerticalTextView root;

  private SingleTextBinding(@NonNull VerticalTextView root) {
    this.root = root;
  }

  @Override
  @NonNull
  public VerticalTextView getRoot() {
    return root;
  }

  @NonNull
  public static SingleTextBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SingleTextBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so the returned view is the VerticalTextView itself rather than the
    // parent, which the cast in bind relies on.
    View root = inflater.inflate(R.layout.i0, parent, false);
    if (attachToParent) {
      // Needs a non-null parent whenever attachToParent is true.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SingleTextBinding bind(@NonNull View rootView) {
    // The null check throws with the parameter name before the cast can run, despite the
    // annotation.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // The cast throws ClassCastException when the root is any other view type.
    return new SingleTextBinding((VerticalTextView) rootView);
  }
}
