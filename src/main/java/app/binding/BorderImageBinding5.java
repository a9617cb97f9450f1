/*
 * Binds a layout rooted in a RelativeLayout to four required children: two image views, a text
 * view and a BorderImageView. Inflate creates the layout and delegates to bind. Bind finds each
 * child in order, stops at the first one that is missing and only then constructs the immutable
 * holder.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.solranor.im.R;
import com.solranor.im.components.BorderImageView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class BorderImageBinding5 implements ViewBinding {
  @NonNull
  private final RelativeLayout root;

  @NonNull
  public final ImageView avatarView;

  @NonNull
  public final TextView nameText;

  @NonNull
  public final ImageView badgeView;

  @NonNull
  public final BorderImageView photoView;

  private BorderImageBinding5(@NonNull RelativeLayout root, @NonNull ImageView avatarView,
      @NonNull TextView nameText, @NonNull ImageView badgeView,
      @NonNull BorderImageView photoView) {
    this.root = root;
    this.avatarView = avatarView;
    this.nameText = nameText;
    this.badgeView = badgeView;
    this.photoView = photoView;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return root;
  }

  @NonNull
  public static BorderImageBinding5 inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BorderImageBinding5 inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only shapes the root's layout params here. Attaching happens in the next step,
    // which requires a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.x5, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BorderImageBinding5 bind(@NonNull View rootView) {
    int id;
    // The lookups run in a fixed order and the first null ends the block. Each id is stored before
    // its lookup, so the error path can report exactly which view is absent.
    missingId: {
      id = R.id.O8;
      ImageView avatarView = ViewBindings.findChildViewById(rootView, id);
      if (avatarView == null) {
        break missingId;
      }

      id = R.id.lb;
      TextView nameText = ViewBindings.findChildViewById(rootView, id);
      if (nameText == null) {
        break missingId;
      }

      id = R.id.mb;
      ImageView badgeView = ViewBindings.findChildViewById(rootView, id);
      if (badgeView == null) {
        break missingId;
      }

      id = R.id.nb;
      BorderImageView photoView = ViewBindings.findChildViewById(rootView, id);
      if (photoView == null) {
        break missingId;
      }

      // The RelativeLayout cast comes after every child check, so a missing child is reported
      // before a wrong root type would throw ClassCastException.
      return new BorderImageBinding5((RelativeLayout) rootView, avatarView, nameText, badgeView,
          photoView);
    }
    // Example: if only R.id.mb is absent, the first two lookups pass, id holds R.id.mb when the
    // break happens, and the resource name of that id is put into the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
