/*
 * Wraps one inflated layout whose LinearLayout root holds a BorderImageView, an ImageView and
 * three VerticalTextViews, giving callers typed fields instead of repeated id lookups. Both
 * inflate overloads end in bind, and bind is the only caller of the private constructor, so an
 * instance exists only once all five children have been found.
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
import com.solranor.im.components.BorderImageView;
import com.solranor.widgets.VerticalTextView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class BorderImageGridBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final BorderImageView borderImage;

  @NonNull
  public final VerticalTextView firstText;

  @NonNull
  public final VerticalTextView secondText;

  @NonNull
  public final ImageView image;

  @NonNull
  public final VerticalTextView thirdText;

  private BorderImageGridBinding(@NonNull LinearLayout rootView,
      @NonNull BorderImageView borderImage, @NonNull VerticalTextView firstText,
      @NonNull VerticalTextView secondText, @NonNull ImageView image,
      @NonNull VerticalTextView thirdText) {
    this.rootView = rootView;
    this.borderImage = borderImage;
    this.firstText = firstText;
    this.secondText = secondText;
    this.image = image;
    this.thirdText = thirdText;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static BorderImageGridBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BorderImageGridBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false is passed even when attaching so that the inflater returns the new root rather than
    // the parent. The parent, if given, still shapes the root's layout params, and addView then
    // attaches the root by hand.
    View root = inflater.inflate(R.layout.E5, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BorderImageGridBinding bind(@NonNull View rootView) {
    // On the first missing child view, break out and report its id.
    int id;
    // Lookups run in field order and id is overwritten before each one, so id names the first
    // absent view. With the border image present but firstText absent, id stays at R.id.Sb.
    missingId: {
      id = R.id.Rb;
      BorderImageView borderImage = ViewBindings.findChildViewById(rootView, id);
      if (borderImage == null) {
        break missingId;
      }

      id = R.id.Sb;
      VerticalTextView firstText = ViewBindings.findChildViewById(rootView, id);
      if (firstText == null) {
        break missingId;
      }

      id = R.id.Tb;
      VerticalTextView secondText = ViewBindings.findChildViewById(rootView, id);
      if (secondText == null) {
        break missingId;
      }

      id = R.id.Ub;
      ImageView image = ViewBindings.findChildViewById(rootView, id);
      if (image == null) {
        break missingId;
      }

      id = R.id.Yb;
      VerticalTextView thirdText = ViewBindings.findChildViewById(rootView, id);
      if (thirdText == null) {
        break missingId;
      }

      // Reached only after all five lookups succeed; a root of another type fails this cast with
      // ClassCastException instead of the missing-view message.
      return new BorderImageGridBinding((LinearLayout) rootView, borderImage, firstText,
          secondText, image, thirdText);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
