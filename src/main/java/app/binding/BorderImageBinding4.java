/*
 * Binds a layout whose views are placed directly into a caller's parent, and exposes one
 * BorderImageView and three VerticalTextViews found by id. inflateInto inflates the layout into
 * that parent and then calls bind on the parent, so the parent becomes the root instead of a
 * freshly inflated view. bind looks up the required children in a fixed order and stops at the
 * first absent one with a NullPointerException that names its resource.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.solranor.im.R;
import com.solranor.im.components.BorderImageView;
import com.solranor.widgets.VerticalTextView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class BorderImageBinding4 implements ViewBinding {
  /**
   * Typed as plain View because the root is whatever view bind receives, such as the caller's
   * parent.
   */
  @NonNull
  private final View root;

  @NonNull
  public final BorderImageView borderImage;

  @NonNull
  public final VerticalTextView titleText;

  @NonNull
  public final VerticalTextView subtitleText;

  @NonNull
  public final VerticalTextView footerText;

  private BorderImageBinding4(@NonNull View root, @NonNull BorderImageView borderImage,
      @NonNull VerticalTextView titleText, @NonNull VerticalTextView subtitleText,
      @NonNull VerticalTextView footerText) {
    this.root = root;
    this.borderImage = borderImage;
    this.titleText = titleText;
    this.subtitleText = subtitleText;
    this.footerText = footerText;
  }

  @Override
  @NonNull
  public View getRoot() {
    return root;
  }

  @NonNull
  public static BorderImageBinding4 bind(@NonNull View rootView) {
    // Breaks out to the error below as soon as a required view is missing.
    int id;
    // id is reassigned before each lookup, so after a break it holds the id that was not found;
    // e.g. if the image view is found but the second lookup fails, the message names the second
    // id.
    missingId: {
      id = R.id.F4;
      BorderImageView borderImage = ViewBindings.findChildViewById(rootView, id);
      if (borderImage == null) {
        break missingId;
      }

      id = R.id.Kc;
      VerticalTextView titleText = ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      id = R.id.Lc;
      VerticalTextView subtitleText = ViewBindings.findChildViewById(rootView, id);
      if (subtitleText == null) {
        break missingId;
      }

      id = R.id.Rc;
      VerticalTextView footerText = ViewBindings.findChildViewById(rootView, id);
      if (footerText == null) {
        break missingId;
      }

      // Reached only when all four lookups succeed; rootView is stored without a cast.
      return new BorderImageBinding4(rootView, borderImage, titleText, subtitleText, footerText);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }

  /**
   * The two-argument inflate attaches the inflated views to parent, so the children are then
   * searched under parent and parent is returned as root; a null parent throws here before
   * anything is inflated.
   */
  @NonNull
  public static BorderImageBinding4 inflateInto(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    inflater.inflate(R.layout.R0, parent);
    return bind(parent);
  }
}
