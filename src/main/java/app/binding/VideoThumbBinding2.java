/*
 * Binds a LinearLayout-rooted layout whose single required child is a VideoThumbView. Inflate
 * produces the view tree and calls bind. Bind finds the thumbnail view by id, throws naming that
 * id if it is absent, and otherwise returns the holder.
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

public final class VideoThumbBinding2 implements ViewBinding {
  @NonNull
  private final LinearLayout root;

  @NonNull
  public final VideoThumbView thumbView;

  private VideoThumbBinding2(@NonNull LinearLayout root, @NonNull VideoThumbView thumbView) {
    this.root = root;
    this.thumbView = thumbView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return root;
  }

  @NonNull
  public static VideoThumbBinding2 inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static VideoThumbBinding2 inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only shapes layout params at inflation. Attaching is done below and needs a
    // non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.x, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static VideoThumbBinding2 bind(@NonNull View rootView) {
    int id;
    // On a null lookup the block is left early and id still holds R.id.qb, which is the only id
    // this layout checks.
    missingId: {
      id = R.id.qb;
      VideoThumbView thumbView = ViewBindings.findChildViewById(rootView, id);
      if (thumbView == null) {
        break missingId;
      }

      // Reached only with the thumbnail found. The cast requires the layout root to be a
      // LinearLayout.
      return new VideoThumbBinding2((LinearLayout) rootView, thumbView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
