/*
 * Wraps a layout rooted in a LinearLayout and exposes one border image and one vertical label.
 * inflate creates the tree and hands it to bind, which casts the root, looks up the two children
 * in order and throws on the first id it cannot find.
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
import com.solranor.im.components.BorderImageView;
import com.solranor.widgets.VerticalTextView;

public final class BorderTextBinding2 implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Same object as rootView; bind fills it from the cast root, not from a lookup.
   */
  @NonNull
  public final LinearLayout itemLayout;

  @NonNull
  public final BorderImageView borderImage;

  @NonNull
  public final VerticalTextView labelText;

  private BorderTextBinding2(@NonNull LinearLayout rootView, @NonNull LinearLayout itemLayout,
      @NonNull BorderImageView borderImage, @NonNull VerticalTextView labelText) {
    this.rootView = rootView;
    this.itemLayout = itemLayout;
    this.borderImage = borderImage;
    this.labelText = labelText;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static BorderTextBinding2 inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BorderTextBinding2 inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is used only for layout params; attaching is done by the explicit addView, so the
    // flag is still honoured. A true flag with a null parent fails at addView.
    View root = inflater.inflate(R.layout.N0, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BorderTextBinding2 bind(@NonNull View rootView) {
    // A missing child view breaks out with its id for the error below.
    int id;
    missingId: {
      // Runs before any id is set, so a root of another type throws a ClassCastException here,
      // outside the missing-view path.
      LinearLayout itemLayout = (LinearLayout) rootView;

      // The border image is checked first, so when both children are absent the error names this
      // id.
      id = R.id.a5;
      BorderImageView borderImage = ViewBindings.findChildViewById(rootView, id);
      if (borderImage == null) {
        break missingId;
      }

      id = R.id.b5;
      VerticalTextView labelText = ViewBindings.findChildViewById(rootView, id);
      if (labelText == null) {
        break missingId;
      }

      // Both lookups succeeded; rootView and itemLayout get the same object.
      return new BorderTextBinding2((LinearLayout) rootView, itemLayout, borderImage, labelText);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
