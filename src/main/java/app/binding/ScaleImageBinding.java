/*
 * Binds a LinearLayout-rooted layout holding one ScaleImageView. inflate creates it detached,
 * attaches it on request and calls bind. bind finds the image by ID and throws a
 * NullPointerException naming the ID when it is absent.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.solranor.im.R;
import com.solranor.im.components.ScaleImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class ScaleImageBinding implements ViewBinding {
  @NonNull
  private final LinearLayout root;

  @NonNull
  public final ScaleImageView image;

  private ScaleImageBinding(@NonNull LinearLayout root, @NonNull ScaleImageView image) {
    this.root = root;
    this.image = image;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return root;
  }

  @NonNull
  public static ScaleImageBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ScaleImageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.Y4, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ScaleImageBinding bind(@NonNull View rootView) {
    int id;
    // With a single lookup the labeled block has one exit, so the message can only name s3.
    missingId: {
      id = R.id.s3;
      ScaleImageView image = ViewBindings.findChildViewById(rootView, id);
      if (image == null) {
        break missingId;
      }

      // The root cast runs after the lookup, so a missing image is reported before a wrong root
      // type would be.
      return new ScaleImageBinding((LinearLayout) rootView, image);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
