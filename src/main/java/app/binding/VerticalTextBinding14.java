/*
 * Binds a layout whose root is a VerticalTextAppearanceView and which binds no children, so the
 * binding exists to return that view with its concrete type. inflate creates the tree and hands it
 * to bind for the null check and cast.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.solranor.im.R;
import com.solranor.verticalwidget.VerticalTextAppearanceView;

public final class VerticalTextBinding14 implements ViewBinding {
  @NonNull
  private final VerticalTextAppearanceView root;

  private VerticalTextBinding14(@NonNull VerticalTextAppearanceView root) {
    this.root = root;
  }

  @Override
  @NonNull
  public VerticalTextAppearanceView getRoot() {
    return root;
  }

  @NonNull
  public static VerticalTextBinding14 inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static VerticalTextBinding14 inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false keeps the inflater from attaching the view. addView below attaches it only when
    // attachToParent is true, and then parent must be non-null.
    View root = inflater.inflate(R.layout.w2, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static VerticalTextBinding14 bind(@NonNull View rootView) {
    // Null is rejected with a named exception before the cast.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    return new VerticalTextBinding14((VerticalTextAppearanceView) rootView);
  }
}
