/*
 * Turns layout R.layout.Z2, whose root is a BorderViewGroup, into a binding holding eight required
 * children plus the root. inflate creates the tree detached, attaches it to the parent only when
 * attachToParent is true, and passes the root to bind. bind resolves the children one ID at a
 * time. The first ID that is absent ends the search and raises a NullPointerException carrying
 * that ID's resource name, so a binding object exists only when every listed view was found.
 * Callers then reach the views through the public final fields.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.RelativeLayout;

import com.solranor.im.R;
import com.solranor.im.components.BadgeView;
import com.solranor.im.components.BorderImageView;
import com.solranor.im.components.BorderViewGroup;
import com.solranor.widgets.VerticalTextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

/**
 * 带badge的Item
 */
public final class BadgedItemBinding implements ViewBinding {

  @NonNull
  private final BorderViewGroup root;

  @NonNull
  public final VerticalTextView text;

  @NonNull
  public final RelativeLayout contentLayout;

  @NonNull
  public final CheckBox checkBox;

  @NonNull
  public final BorderImageView image;

  @NonNull
  public final VerticalTextView primaryText;

  @NonNull
  public final VerticalTextView secondaryText;

  @NonNull
  public final CheckBox extraCheckBox;

  /**
   * Holds the same object as root: bind fills both from rootView rather than from a child lookup.
   */
  @NonNull
  public final BorderViewGroup border;

  @NonNull
  public final BadgeView badge;

  private BadgedItemBinding(@NonNull BorderViewGroup rootView, @NonNull VerticalTextView text,
      @NonNull RelativeLayout contentLayout, @NonNull CheckBox checkBox, @NonNull BorderImageView image,
      @NonNull VerticalTextView primaryText, @NonNull VerticalTextView secondaryText,
      @NonNull CheckBox extraCheckBox, @NonNull BorderViewGroup border, @NonNull BadgeView badge) {
    this.root = rootView;
    this.text = text;
    this.contentLayout = contentLayout;
    this.checkBox = checkBox;
    this.image = image;
    this.primaryText = primaryText;
    this.secondaryText = secondaryText;
    this.extraCheckBox = extraCheckBox;
    this.border = border;
    this.badge = badge;
  }

  @Override
  @NonNull
  public BorderViewGroup getRoot() {
    return root;
  }

  @NonNull
  public static BadgedItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BadgedItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The tree is inflated unattached so the inflated view itself reaches bind; adding it with
    // addView afterwards requires a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.Z2, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BadgedItemBinding bind(@NonNull View rootView) {
    // A missing child view breaks out to the error below.
    int id;
    // The order of lookups decides which ID is reported. With R.id.b1, R.id.M1 and R.id.W3 present
    // but R.id.X3 missing, the break happens at the fourth check and the message names R.id.X3,
    // even if later IDs are missing too.
    missingId: {
      id = R.id.b1;
      VerticalTextView text = ViewBindings.findChildViewById(rootView, id);
      if (text == null) {
        break missingId;
      }

      id = R.id.M1;
      RelativeLayout contentLayout = ViewBindings.findChildViewById(rootView, id);
      if (contentLayout == null) {
        break missingId;
      }

      id = R.id.W3;
      CheckBox checkBox = ViewBindings.findChildViewById(rootView, id);
      if (checkBox == null) {
        break missingId;
      }

      id = R.id.X3;
      BorderImageView image = ViewBindings.findChildViewById(rootView, id);
      if (image == null) {
        break missingId;
      }

      id = R.id.Y3;
      VerticalTextView primaryText = ViewBindings.findChildViewById(rootView, id);
      if (primaryText == null) {
        break missingId;
      }

      id = R.id.Z3;
      VerticalTextView secondaryText = ViewBindings.findChildViewById(rootView, id);
      if (secondaryText == null) {
        break missingId;
      }

      id = R.id.b4;
      CheckBox extraCheckBox = ViewBindings.findChildViewById(rootView, id);
      if (extraCheckBox == null) {
        break missingId;
      }

      // No lookup is needed here because the root itself serves as border, so this step cannot
      // fail; id still holds R.id.b4 until the next assignment.
      BorderViewGroup border = (BorderViewGroup) rootView;

      id = R.id.Pa;
      BadgeView badge = ViewBindings.findChildViewById(rootView, id);
      if (badge == null) {
        break missingId;
      }

      // The root is cast a second time for the root field; both casts throw ClassCastException if
      // the layout root is not a BorderViewGroup.
      return new BadgedItemBinding((BorderViewGroup) rootView, text, contentLayout, checkBox, image,
          primaryText, secondaryText, extraCheckBox, border, badge);
    }
    // Reached only through a break, when id holds the ID whose lookup returned null.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
