/*
 * Gives typed access to an ImageView and a divider view under a LinearLayout root. inflate builds
 * the tree from its layout resource and hands it to bind. bind resolves the icon, then the
 * divider, and throws at the first one not found.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.solranor.im.R;

/** View binding for the {@code R.layout.U0} layout file. */
public final class ImageRowBinding implements ViewBinding {
  @NonNull
  private final LinearLayout root;

  @NonNull
  public final ImageView icon;

  @NonNull
  public final View divider;

  private ImageRowBinding(@NonNull LinearLayout root, @NonNull ImageView icon,
      @NonNull View divider) {
    this.root = root;
    this.icon = icon;
    this.divider = divider;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return root;
  }

  @NonNull
  public static ImageRowBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ImageRowBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent supplies layout params only; addView attaches afterwards, so attachToParent true
    // requires a non-null parent.
    View root = inflater.inflate(R.layout.U0, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ImageRowBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // Lookup order decides which ID is reported: if both views are missing, the message names
      // only the icon's ID.
      id = R.id.f3;
      ImageView icon = ViewBindings.findChildViewById(rootView, id);
      if (icon == null) {
        break missingId;
      }

      id = R.id.F9;
      View divider = ViewBindings.findChildViewById(rootView, id);
      if (divider == null) {
        break missingId;
      }

      // A root that is not a LinearLayout throws ClassCastException here.
      return new ImageRowBinding((LinearLayout) rootView, icon, divider);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
