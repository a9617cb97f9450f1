/*
 * Binds a layout whose root is one VerticalEditText, held both as root and as editText. bind
 * checks for null, casts the view and wraps it. inflate creates the view, adds it to a parent when
 * asked, and binds it.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.solranor.im.R;
import com.solranor.widgets.VerticalEditText;

import androidx.viewbinding.ViewBinding;

public final class VerticalEditTextBinding implements ViewBinding {
  @NonNull
  private final VerticalEditText root;

  @NonNull
  public final VerticalEditText editText;

  private VerticalEditTextBinding(@NonNull VerticalEditText root,
      @NonNull VerticalEditText editText) {
    this.root = root;
    this.editText = editText;
  }

  @Override
  @NonNull
  public VerticalEditText getRoot() {
    return root;
  }

  /**
   * A root that is not a VerticalEditText throws ClassCastException at the cast; a null one throws
   * NullPointerException named rootView, since the cast alone would let null through.
   */
  @NonNull
  public static VerticalEditTextBinding bind(@NonNull View rootView) {
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    VerticalEditText editText = (VerticalEditText) rootView;
    return new VerticalEditTextBinding(editText, editText);
  }

  @NonNull
  public static VerticalEditTextBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static VerticalEditTextBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot false returns the edit text itself instead of the parent; addView below
    // attaches it when asked.
    View root = inflater.inflate(R.layout.r1, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }
}
