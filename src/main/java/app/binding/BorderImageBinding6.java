/*
 * Gives typed access to a layout whose root is a single BorderImageView. Both inflate overloads
 * funnel into bind, which casts the root and stores it twice, once as the root and once as the
 * image field, so both refer to the same view.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.solranor.im.R;
import com.solranor.im.components.BorderImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

public final class BorderImageBinding6 implements ViewBinding {
  @NonNull
  private final BorderImageView root;

  /**
   * Same object as root, because bind passes the one cast view for both arguments.
   */
  @NonNull
  public final BorderImageView image;

  private BorderImageBinding6(@NonNull BorderImageView root, @NonNull BorderImageView image) {
    this.root = root;
    this.image = image;
  }

  @Override
  @NonNull
  public BorderImageView getRoot() {
    return root;
  }

  @NonNull
  public static BorderImageBinding6 inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BorderImageBinding6 inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates detached so that parent only supplies layout params; attaching happens below and
    // needs a non-null parent.
    View root = inflater.inflate(R.layout.y2, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BorderImageBinding6 bind(@NonNull View rootView) {
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    BorderImageView image = (BorderImageView) rootView;

    return new BorderImageBinding6((BorderImageView) rootView, image);
  }
}
