/*
 * Wraps a LinearLayout-rooted layout that contains one VideoThumbView. Both inflate overloads end
 * in bind, which looks that view up by id and either returns a binding holding it or throws naming
 * the absent id.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.solranor.im.R;
import com.solranor.im.components.VideoThumbView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class VideoThumbRowBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final VideoThumbView videoThumb;

  private VideoThumbRowBinding(@NonNull LinearLayout rootView, @NonNull VideoThumbView videoThumb) {
    this.rootView = rootView;
    this.videoThumb = videoThumb;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static VideoThumbRowBinding inflate(@NonNull LayoutInflater inflater) {
    // Convenience overload: no parent and no attach, so the caller gets a detached root.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static VideoThumbRowBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.f0, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static VideoThumbRowBinding bind(@NonNull View rootView) {
    // On the first missing child view, break out and report its id.
    int id;
    // This is the single required lookup. The search covers views below rootView, so a root that
    // is itself the VideoThumbView does not satisfy it.
    missingId: {
      id = R.id.qb;
      VideoThumbView videoThumb = ViewBindings.findChildViewById(rootView, id);
      if (videoThumb == null) {
        break missingId;
      }

      // The cast happens only after the child is found; a non-LinearLayout root throws
      // ClassCastException here.
      return new VideoThumbRowBinding((LinearLayout) rootView, videoThumb);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
