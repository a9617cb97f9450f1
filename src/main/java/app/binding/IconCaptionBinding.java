/*
 * Binds a layout with a FrameLayout root holding an icon and a caption. inflate creates the view
 * detached, optionally adds it to the parent, then calls bind. bind looks up each child by ID in a
 * fixed order and builds the binding only if all are found.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.solranor.im.R;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class IconCaptionBinding implements ViewBinding {
  @NonNull
  private final FrameLayout root;

  @NonNull
  public final ImageView icon;

  @NonNull
  public final TextView caption;

  private IconCaptionBinding(@NonNull FrameLayout root, @NonNull ImageView icon,
      @NonNull TextView caption) {
    this.root = root;
    this.icon = icon;
    this.caption = caption;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return root;
  }

  @NonNull
  public static IconCaptionBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static IconCaptionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.Y0, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static IconCaptionBinding bind(@NonNull View rootView) {
    int id;
    // The labeled block lets any failed lookup jump to the shared error path with id still holding
    // the ID that was not found; e.g. if K4 resolves but c9 does not, the message names c9.
    missingId: {
      id = R.id.K4;
      ImageView icon = ViewBindings.findChildViewById(rootView, id);
      if (icon == null) {
        break missingId;
      }

      id = R.id.c9;
      TextView caption = ViewBindings.findChildViewById(rootView, id);
      if (caption == null) {
        break missingId;
      }

      // The root cast throws ClassCastException if the inflated root is not a FrameLayout.
      return new IconCaptionBinding((FrameLayout) rootView, icon, caption);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
