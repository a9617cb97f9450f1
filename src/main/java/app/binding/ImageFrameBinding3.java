/*
 * Binds a FrameLayout-rooted layout that holds one required ImageView, giving callers final, typed
 * references to both. inflate creates the tree and forwards it to bind, which finds the image and
 * builds the holder.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.solranor.im.R;

public final class ImageFrameBinding3 implements ViewBinding {
  @NonNull
  private final FrameLayout root;

  @NonNull
  public final ImageView imageView;

  private ImageFrameBinding3(@NonNull FrameLayout root, @NonNull ImageView imageView) {
    this.root = root;
    this.imageView = imageView;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return root;
  }

  @NonNull
  public static ImageFrameBinding3 inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ImageFrameBinding3 inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false keeps the inflater from attaching the view. The parent still supplies layout params,
    // and attaching is done by hand only when requested.
    View root = inflater.inflate(R.layout.w3, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ImageFrameBinding3 bind(@NonNull View rootView) {
    int id;
    // If the image is absent, the labeled block is left with id still set, and the exception
    // message carries that id's resource name.
    missingId: {
      id = R.id.wb;
      ImageView imageView = ViewBindings.findChildViewById(rootView, id);
      if (imageView == null) {
        break missingId;
      }

      return new ImageFrameBinding3((FrameLayout) rootView, imageView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
