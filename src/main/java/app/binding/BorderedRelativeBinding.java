/*
 * Binds a RelativeLayout root that holds one bordered image, and exposes the root again as
 * contentLayout. Inflating goes through bind, which checks for the image and throws with its id
 * when it is absent.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.solranor.im.R;
import com.solranor.im.components.BorderImageView;

public final class BorderedRelativeBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final BorderImageView imageView;

  @NonNull
  public final RelativeLayout contentLayout;

  private BorderedRelativeBinding(@NonNull RelativeLayout rootView,
      @NonNull BorderImageView imageView, @NonNull RelativeLayout contentLayout) {
    this.rootView = rootView;
    this.imageView = imageView;
    this.contentLayout = contentLayout;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static BorderedRelativeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BorderedRelativeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false here, so the parent only supplies layout parameters; addView below
    // does any attaching and needs parent to be non-null.
    View root = inflater.inflate(R.layout.e3, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BorderedRelativeBinding bind(@NonNull View rootView) {
    int id;
    // Only the image is looked up, so when the block is left by the break, id can only hold the
    // image's id.
    missingId: {
      id = R.id.B5;
      BorderImageView imageView = ViewBindings.findChildViewById(rootView, id);
      if (imageView == null) {
        break missingId;
      }

      // The content layout is the root itself rather than a child, so contentLayout and getRoot()
      // return the same object.
      RelativeLayout contentLayout = (RelativeLayout) rootView;

      return new BorderedRelativeBinding((RelativeLayout) rootView, imageView, contentLayout);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
