/*
 * Binds a LinearLayout-rooted layout that has two required children, an ImageView and a
 * VerticalTextView. Inflate creates the tree and hands the root to bind. Bind looks up the
 * children in order, throws on the first one missing, and otherwise builds an immutable holder
 * exposing both.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.solranor.im.R;
import com.solranor.widgets.VerticalTextView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class ImageLabelBinding2 implements ViewBinding {
  @NonNull
  private final LinearLayout root;

  @NonNull
  public final ImageView iconView;

  @NonNull
  public final VerticalTextView captionView;

  private ImageLabelBinding2(@NonNull LinearLayout root, @NonNull ImageView iconView,
      @NonNull VerticalTextView captionView) {
    this.root = root;
    this.iconView = iconView;
    this.captionView = captionView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return root;
  }

  @NonNull
  public static ImageLabelBinding2 inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ImageLabelBinding2 inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating against the parent without attaching gives the root layout params that fit that
    // parent. The attach step below calls addView on the parent, so it must not be null when
    // attachToParent is true.
    View root = inflater.inflate(R.layout.x2, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ImageLabelBinding2 bind(@NonNull View rootView) {
    int id;
    // Each lookup stores its id first, so a break out of this block carries the id of the child
    // that was not found.
    missingId: {
      id = R.id.f3;
      ImageView iconView = ViewBindings.findChildViewById(rootView, id);
      if (iconView == null) {
        break missingId;
      }

      id = R.id.F9;
      VerticalTextView captionView = ViewBindings.findChildViewById(rootView, id);
      if (captionView == null) {
        break missingId;
      }

      // The LinearLayout cast assumes the layout's root element has that type, and any other root
      // throws ClassCastException.
      return new ImageLabelBinding2((LinearLayout) rootView, iconView, captionView);
    }
    // Example: if R.id.f3 is found and R.id.F9 is not, the message reports the resource name of
    // R.id.F9.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
