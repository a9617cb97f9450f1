/*
 * Holds typed references to an icon ImageView and a BadgeView found under one root view. inflate
 * adds the layout's views into a caller-supplied parent and then binds that parent, which becomes
 * the root. bind can also be called on any view tree that already holds both IDs.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.solranor.im.R;
import com.solranor.im.components.BadgeView;

public final class BadgeImageBinding implements ViewBinding {
  @NonNull
  private final View rootView;

  @NonNull
  public final ImageView icon;

  @NonNull
  public final BadgeView badge;

  private BadgeImageBinding(@NonNull View rootView, @NonNull ImageView icon,
      @NonNull BadgeView badge) {
    this.rootView = rootView;
    this.icon = icon;
    this.badge = badge;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  public static BadgeImageBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    // The two-argument inflate attaches the inflated content to parent, which is why bind receives
    // parent rather than the value inflate returns.
    inflater.inflate(R.layout.P3, parent);
    return bind(parent);
  }

  public static BadgeImageBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.f3;
      ImageView icon = ViewBindings.findChildViewById(rootView, id);
      if (icon == null) {
        break missingId;
      }

      id = R.id.Pa;
      BadgeView badge = ViewBindings.findChildViewById(rootView, id);
      if (badge == null) {
        break missingId;
      }

      return new BadgeImageBinding(rootView, icon, badge);
    }
    // id still holds the lookup that failed, so the message names that resource in
    // package:id/entry form.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
