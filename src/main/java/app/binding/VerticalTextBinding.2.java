package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.solranor.im.R;
import com.solranor.widgets.VerticalTextView;

/**
 * Binding whose layout is a single VerticalTextView; the root and label are the same view.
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
    // Inflated without attaching; adding to parent happens only when asked.
    View root = inflater.inflate(R.layout.l1, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static VerticalTextBinding bind(@NonNull View rootView) {
    // Explicit check despite @NonNull, since callers from outside the annotations can still pass
    // null.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // No child lookup: label is the root itself, so a root of another type throws
    // ClassCastException.
    VerticalTextView label = (VerticalTextView) rootView;

    return new VerticalTextBinding((VerticalTextView) rootView, label);
  }
}
