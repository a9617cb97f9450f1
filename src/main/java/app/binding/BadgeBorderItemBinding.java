/*
 * Holds typed references to the views of one inflated layout whose root is a BorderViewGroup, so
 * callers reach the icon, the two vertical texts, the three border images and the badge without
 * repeated lookups. Either inflate overload builds the view tree and passes it to bind. bind
 * resolves each child by id, stops at the first one that is absent, and only then builds the
 * holder with its final fields. Callers that already have the inflated view call bind directly.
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
import com.solranor.im.components.BadgeView;
import com.solranor.im.components.BorderImageView;
import com.solranor.im.components.BorderViewGroup;
import com.solranor.widgets.VerticalTextView;

public final class BadgeBorderItemBinding implements ViewBinding {
  @NonNull
  private final BorderViewGroup rootView;

  @NonNull
  public final LinearLayout contentLayout;

  @NonNull
  public final ImageView iconImage;

  @NonNull
  public final VerticalTextView firstText;

  @NonNull
  public final VerticalTextView secondText;

  /**
   * Points at the same object as rootView, because bind takes it from the root by cast rather than
   * by an id lookup.
   */
  @NonNull
  public final BorderViewGroup borderGroup;

  @NonNull
  public final BorderImageView imageView1;

  @NonNull
  public final BorderImageView imageViewCL;

  @NonNull
  public final BorderImageView imageView2;

  @NonNull
  public final BadgeView badgeView;

  private BadgeBorderItemBinding(@NonNull BorderViewGroup rootView, @NonNull LinearLayout contentLayout,
      @NonNull ImageView iconImage, @NonNull VerticalTextView firstText, @NonNull VerticalTextView secondText,
      @NonNull BorderViewGroup borderGroup, @NonNull BorderImageView imageView1,
      @NonNull BorderImageView imageViewCL, @NonNull BorderImageView imageView2,
      @NonNull BadgeView badgeView) {
    this.rootView = rootView;
    this.contentLayout = contentLayout;
    this.iconImage = iconImage;
    this.firstText = firstText;
    this.secondText = secondText;
    this.borderGroup = borderGroup;
    this.imageView1 = imageView1;
    this.imageViewCL = imageViewCL;
    this.imageView2 = imageView2;
    this.badgeView = badgeView;
  }

  @Override
  @NonNull
  public BorderViewGroup getRoot() {
    return rootView;
  }

  @NonNull
  public static BadgeBorderItemBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes no parent, so the inflated root gets no layout params from a container and stays
    // detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BadgeBorderItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is given with attach set to false so the inflater can build the root's layout
    // params from it, while the add is done below; with attachToParent true, a null parent makes
    // parent.addView throw a NullPointerException.
    View root = inflater.inflate(R.layout.M3, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BadgeBorderItemBinding bind(@NonNull View rootView) {
    // A missing child view breaks out with its id for the error below.
    int id;
    // id lives outside the labeled block so the code after it can read the id being looked up when
    // a break happened; every break leaves it holding that view's id.
    missingId: {
      id = R.id.M1;
      LinearLayout contentLayout = ViewBindings.findChildViewById(rootView, id);
      if (contentLayout == null) {
        break missingId;
      }

      id = R.id.X3;
      ImageView iconImage = ViewBindings.findChildViewById(rootView, id);
      if (iconImage == null) {
        break missingId;
      }

      id = R.id.Y3;
      VerticalTextView firstText = ViewBindings.findChildViewById(rootView, id);
      if (firstText == null) {
        break missingId;
      }

      id = R.id.Z3;
      VerticalTextView secondText = ViewBindings.findChildViewById(rootView, id);
      if (secondText == null) {
        break missingId;
      }

      // This cast sits between lookups and does not change id, so a root that is not a
      // BorderViewGroup throws a ClassCastException instead of the missing-view error.
      BorderViewGroup borderGroup = (BorderViewGroup) rootView;

      id = R.id.H6;
      BorderImageView imageView1 = ViewBindings.findChildViewById(rootView, id);
      if (imageView1 == null) {
        break missingId;
      }

      id = R.id.I6;
      BorderImageView imageViewCL = ViewBindings.findChildViewById(rootView, id);
      if (imageViewCL == null) {
        break missingId;
      }

      id = R.id.J6;
      BorderImageView imageView2 = ViewBindings.findChildViewById(rootView, id);
      if (imageView2 == null) {
        break missingId;
      }

      id = R.id.Pa;
      BadgeView badgeView = ViewBindings.findChildViewById(rootView, id);
      if (badgeView == null) {
        break missingId;
      }

      // Reached only when all seven lookups returned a view.
      return new BadgeBorderItemBinding((BorderViewGroup) rootView, contentLayout, iconImage, firstText,
          secondText, borderGroup, imageView1, imageViewCL, imageView2, badgeView);
    }
    // Turns the numeric id into its resource name, so a missing badge reports the name of R.id.Pa
    // rather than a bare integer.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
