/*
 * Binds a LinearLayout root holding a video thumbnail view and a vertical title text. inflate
 * builds the tree and hands it to bind. bind finds the thumbnail, then the title, and throws on
 * the first one missing.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.solranor.im.R;
import com.solranor.im.components.VideoThumbView;
import com.solranor.widgets.VerticalTextView;

/** View binding for the {@code R.layout.U} layout file. */
public final class VideoItemBinding implements ViewBinding {
  @NonNull
  private final LinearLayout root;

  @NonNull
  public final VideoThumbView thumbnail;

  @NonNull
  public final VerticalTextView title;

  private VideoItemBinding(@NonNull LinearLayout root, @NonNull VideoThumbView thumbnail,
      @NonNull VerticalTextView title) {
    this.root = root;
    this.thumbnail = thumbnail;
    this.title = title;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return root;
  }

  @NonNull
  public static VideoItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static VideoItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent supplies layout params only; addView attaches afterwards and needs parent
    // non-null when attachToParent is true.
    View root = inflater.inflate(R.layout.U, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static VideoItemBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // The thumbnail is looked up first, so when both views are absent only its ID appears in the
      // error.
      id = R.id.qb;
      VideoThumbView thumbnail = ViewBindings.findChildViewById(rootView, id);
      if (thumbnail == null) {
        break missingId;
      }

      id = R.id.Rc;
      VerticalTextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      // A root that is not a LinearLayout throws ClassCastException here.
      return new VideoItemBinding((LinearLayout) rootView, thumbnail, title);
    }
    // Only a break reaches this point; it reports the resource name of the ID that failed.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
