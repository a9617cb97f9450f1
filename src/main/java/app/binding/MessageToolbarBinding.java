/*
 * Binds a horizontally scrolling toolbar layout with eleven child views: two buttons, six vertical
 * text views, a container, an icon and a bordered avatar. Both inflate overloads hand the new root
 * to bind, which looks up each view in field order and builds the binding only when all eleven are
 * found; otherwise it throws with the first missing id. Callers then reach every view through a
 * public final field that is never null.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.solranor.im.R;
import com.solranor.im.components.BorderImageView;
import com.solranor.widgets.VerticalButton;
import com.solranor.widgets.VerticalTextView;

public final class MessageToolbarBinding implements ViewBinding {
  @NonNull
  private final HorizontalScrollView rootView;

  @NonNull
  public final VerticalButton firstButton;

  @NonNull
  public final VerticalButton secondButton;

  @NonNull
  public final VerticalTextView titleView;

  @NonNull
  public final VerticalTextView subtitleView;

  @NonNull
  public final LinearLayout container;

  @NonNull
  public final ImageView iconView;

  @NonNull
  public final VerticalTextView labelView;

  @NonNull
  public final BorderImageView avatarView;

  @NonNull
  public final VerticalTextView nameView;

  @NonNull
  public final VerticalTextView timeView;

  @NonNull
  public final VerticalTextView countView;

  /**
   * Private and called only from bind, so each field is assigned once, with a view that bind has
   * already checked for null.
   */
  private MessageToolbarBinding(@NonNull HorizontalScrollView rootView,
      @NonNull VerticalButton firstButton, @NonNull VerticalButton secondButton,
      @NonNull VerticalTextView titleView, @NonNull VerticalTextView subtitleView,
      @NonNull LinearLayout container, @NonNull ImageView iconView,
      @NonNull VerticalTextView labelView, @NonNull BorderImageView avatarView,
      @NonNull VerticalTextView nameView, @NonNull VerticalTextView timeView,
      @NonNull VerticalTextView countView) {
    this.rootView = rootView;
    this.firstButton = firstButton;
    this.secondButton = secondButton;
    this.titleView = titleView;
    this.subtitleView = subtitleView;
    this.container = container;
    this.iconView = iconView;
    this.labelView = labelView;
    this.avatarView = avatarView;
    this.nameView = nameView;
    this.timeView = timeView;
    this.countView = countView;
  }

  @Override
  @NonNull
  public HorizontalScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static MessageToolbarBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MessageToolbarBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing the parent with attachToRoot false applies its layout parameters without attaching;
    // addView below attaches the view when attachToParent is true and then needs a non-null
    // parent.
    View root = inflater.inflate(R.layout.D5, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MessageToolbarBinding bind(@NonNull View rootView) {
    // Each lookup breaks out with the id of the first missing view.
    int id;
    // The lookups stop at the first absence: if the first four views are present and the container
    // is missing, id holds the container's id at the break and the last six views are never
    // searched for.
    missingId: {
      id = R.id.g0;
      VerticalButton firstButton = ViewBindings.findChildViewById(rootView, id);
      if (firstButton == null) {
        break missingId;
      }

      id = R.id.O0;
      VerticalButton secondButton = ViewBindings.findChildViewById(rootView, id);
      if (secondButton == null) {
        break missingId;
      }

      id = R.id.Gb;
      VerticalTextView titleView = ViewBindings.findChildViewById(rootView, id);
      if (titleView == null) {
        break missingId;
      }

      id = R.id.Jb;
      VerticalTextView subtitleView = ViewBindings.findChildViewById(rootView, id);
      if (subtitleView == null) {
        break missingId;
      }

      id = R.id.Nb;
      // Assigning to LinearLayout casts the found view, so a view of another type at this id
      // throws ClassCastException instead of breaking out.
      LinearLayout container = ViewBindings.findChildViewById(rootView, id);
      if (container == null) {
        break missingId;
      }

      id = R.id.Ub;
      ImageView iconView = ViewBindings.findChildViewById(rootView, id);
      if (iconView == null) {
        break missingId;
      }

      id = R.id.Vb;
      VerticalTextView labelView = ViewBindings.findChildViewById(rootView, id);
      if (labelView == null) {
        break missingId;
      }

      id = R.id.Wb;
      // The same holds here: a view at this id that is not a BorderImageView fails its cast.
      BorderImageView avatarView = ViewBindings.findChildViewById(rootView, id);
      if (avatarView == null) {
        break missingId;
      }

      id = R.id.Xb;
      VerticalTextView nameView = ViewBindings.findChildViewById(rootView, id);
      if (nameView == null) {
        break missingId;
      }

      id = R.id.Yb;
      VerticalTextView timeView = ViewBindings.findChildViewById(rootView, id);
      if (timeView == null) {
        break missingId;
      }

      id = R.id.ac;
      VerticalTextView countView = ViewBindings.findChildViewById(rootView, id);
      if (countView == null) {
        break missingId;
      }

      // The root is cast last, after all lookups, so a root that is not a HorizontalScrollView
      // fails only once every child has been found.
      return new MessageToolbarBinding((HorizontalScrollView) rootView, firstButton, secondButton,
          titleView, subtitleView, container, iconView, labelView, avatarView, nameView, timeView,
          countView);
    }
    // The numeric id is turned into its resource name so that the message identifies which view
    // the layout lacks.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
