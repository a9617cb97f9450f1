/*
 * Provides typed access to a FrameLayout-rooted layout holding a VideoThumbView and an ImageView.
 * inflate creates the layout, optionally attaches it to a parent and passes the root to bind. bind
 * resolves both children by id, video thumb first, and only then builds the instance through the
 * private constructor.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.solranor.im.R;
import com.solranor.im.components.VideoThumbView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class VideoThumbItemBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final VideoThumbView videoThumb;

  @NonNull
  public final ImageView image;

  private VideoThumbItemBinding(@NonNull FrameLayout rootView, @NonNull VideoThumbView videoThumb,
      @NonNull ImageView image) {
    this.rootView = rootView;
    this.videoThumb = videoThumb;
    this.image = image;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static VideoThumbItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static VideoThumbItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so the returned view is the FrameLayout root that bind expects; the
    // parent, when non-null, still supplies layout params.
    View root = inflater.inflate(R.layout.E3, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static VideoThumbItemBinding bind(@NonNull View rootView) {
    // On the first missing child view, break out and report its id.
    int id;
    // If only the image is absent, id was reassigned to R.id.wb before its lookup, so the message
    // names that entry and not U5.
    missingId: {
      id = R.id.U5;
      VideoThumbView videoThumb = ViewBindings.findChildViewById(rootView, id);
      if (videoThumb == null) {
        break missingId;
      }

      id = R.id.wb;
      ImageView image = ViewBindings.findChildViewById(rootView, id);
      if (image == null) {
        break missingId;
      }

      return new VideoThumbItemBinding((FrameLayout) rootView, videoThumb, image);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
