/*
 * Binds a layout whose root is itself a VerticalTextView, so root and textView hold the same
 * object and no child lookup happens.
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

public final class VerticalTextBinding7 implements ViewBinding {
  @NonNull
  private final VerticalTextView root;

  @NonNull
  public final VerticalTextView textView;

  private VerticalTextBinding7(@NonNull VerticalTextView root, @NonNull VerticalTextView textView) {
    this.root = root;
    this.textView = textView;
  }

  @Override
  @NonNull
  public VerticalTextView getRoot() {
    return root;
  }

  @NonNull
  public static VerticalTextBinding7 inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static VerticalTextBinding7 inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so the returned view is the VerticalTextView itself; a true attach
    // would hand back the parent and break the cast in bind.
    View root = inflater.inflate(R.layout.h, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static VerticalTextBinding7 bind(@NonNull View rootView) {
    // The runtime check runs despite the annotation and names the parameter in the exception.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // A root of any other type fails here with ClassCastException; the same view then fills both
    // the root and textView fields.
    VerticalTextView textView = (VerticalTextView) rootView;

    return new VerticalTextBinding7((VerticalTextView) rootView, textView);
  }
}
