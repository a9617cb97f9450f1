/*
 * Holds typed references to the views of one card layout: a ConstraintLayout root with two image
 * buttons, an inner panel, an icon, a BorderImageView and a text label. An instance comes either
 * from inflate, which builds the layout and then calls bind, or from bind directly on an already
 * inflated view. bind looks up each child by id once, so later code reads the public fields
 * instead of searching the tree.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.solranor.im.R;
import com.solranor.im.components.BorderImageView;

public final class BorderedCardBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageButton firstButton;

  @NonNull
  public final ImageButton secondButton;

  @NonNull
  public final ConstraintLayout panel;

  @NonNull
  public final ImageView icon;

  @NonNull
  public final BorderImageView borderedImage;

  @NonNull
  public final TextView label;

  private BorderedCardBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageButton firstButton, @NonNull ImageButton secondButton,
      @NonNull ConstraintLayout panel, @NonNull ImageView icon,
      @NonNull BorderImageView borderedImage, @NonNull TextView label) {
    this.rootView = rootView;
    this.firstButton = firstButton;
    this.secondButton = secondButton;
    this.panel = panel;
    this.icon = icon;
    this.borderedImage = borderedImage;
    this.label = label;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates without a parent, so the root gets no layout params from a container and is returned
   * detached.
   */
  @NonNull
  public static BorderedCardBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * The inflater is always told not to attach, so parent only supplies the root's layout params;
   * attachToParent true needs a non-null parent, since addView is then called on it.
   */
  @NonNull
  public static BorderedCardBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.p1, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BorderedCardBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    // Each lookup stores its id before searching, so if C and D are found but Y0 is not, the break
    // leaves id equal to R.id.Y0 and the message below names that view.
    missingId: {
      id = R.id.C;
      ImageButton firstButton = ViewBindings.findChildViewById(rootView, id);
      if (firstButton == null) {
        break missingId;
      }

      id = R.id.D;
      ImageButton secondButton = ViewBindings.findChildViewById(rootView, id);
      if (secondButton == null) {
        break missingId;
      }

      id = R.id.Y0;
      ConstraintLayout panel = ViewBindings.findChildViewById(rootView, id);
      if (panel == null) {
        break missingId;
      }

      id = R.id.x4;
      ImageView icon = ViewBindings.findChildViewById(rootView, id);
      if (icon == null) {
        break missingId;
      }

      id = R.id.y4;
      BorderImageView borderedImage = ViewBindings.findChildViewById(rootView, id);
      if (borderedImage == null) {
        break missingId;
      }

      id = R.id.xa;
      TextView label = ViewBindings.findChildViewById(rootView, id);
      if (label == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the root passed in is not a ConstraintLayout, even
      // after every child lookup has succeeded.
      return new BorderedCardBinding((ConstraintLayout) rootView, firstButton, secondButton, panel,
          icon, borderedImage, label);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
