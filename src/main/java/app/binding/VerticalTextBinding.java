/*
 * Binds a layout whose root is a single VerticalTextView. inflate builds the tree and passes it to
 * bind, which checks for null and casts without any child-ID lookup. The same instance is stored
 * in both fields.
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

/**
 * The root is the only view; label is that same VerticalTextView.
 */
public final class VerticalTextBinding implements ViewBinding {
  @NonNull
  private final VerticalTextView rootView;

  @NonNull
  public final VerticalTextView label;

  private VerticalTextBinding(@NonNull VerticalTextView rootView, @NonNull VerticalTextView label) {
    this.rootView = rootView;
    this.label = label;
  }

  @Override
  @NonNull
  public VerticalTextView getRoot() {
    return rootView;
  }

  @NonNull
  public static VerticalTextBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static VerticalTextBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // When attachToParent is true, parent must be non-null, since addView is called on it.
    View root = inflater.inflate(R.layout.B0, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static VerticalTextBinding bind(@NonNull View rootView) {
    // A null root is the only case this method reports by name. A root of another type fails on
    // the cast below with ClassCastException.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    VerticalTextView label = (VerticalTextView) rootView;

    return new VerticalTextBinding((VerticalTextView) rootView, label);
  }
}
