/*
 * Binds a layout rooted in a LinearLayout with ten named children: text views, a plain image and a
 * bordered image, several container layouts and a progress bar. inflate creates the tree from
 * R.layout.J1 and passes it to bind. bind checks the ten ids in a fixed sequence and builds the
 * binding only when all of them are present. The container views are exposed as fields alongside
 * the leaf views.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.solranor.im.R;
import com.solranor.im.components.BorderImageView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

/**
 * An implementation of {@link ViewBinding} for layouts.
 */
public final class ProgressItemBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView titleText;

  /**
   * Typed as LinearLayoutCompat, so the view under R.id.g1 must be that class or a subclass.
   * Otherwise the generic lookup's assignment in bind throws ClassCastException instead of
   * breaking out.
   */
  @NonNull
  public final LinearLayoutCompat footerLayout;

  @NonNull
  public final LinearLayout contentLayout;

  /**
   * bind requires the view under R.id.Qa to be a BorderImageView, for the same reason the other
   * typed lookups require their declared types.
   */
  @NonNull
  public final BorderImageView avatarImage;

  @NonNull
  public final TextView subtitleText;

  @NonNull
  public final ConstraintLayout cardLayout;

  @NonNull
  public final ImageView iconImage;

  @NonNull
  public final TextView countText;

  @NonNull
  public final ProgressBar progressBar;

  @NonNull
  public final TextView actionText;

  /**
   * Takes eleven arguments in the same order in which bind resolves them. Only bind calls it,
   * after every check has passed.
   */
  private ProgressItemBinding(@NonNull LinearLayout rootView, @NonNull TextView titleText,
      @NonNull LinearLayoutCompat footerLayout, @NonNull LinearLayout contentLayout,
      @NonNull BorderImageView avatarImage, @NonNull TextView subtitleText,
      @NonNull ConstraintLayout cardLayout, @NonNull ImageView iconImage,
      @NonNull TextView countText, @NonNull ProgressBar progressBar, @NonNull TextView actionText) {
    this.rootView = rootView;
    this.titleText = titleText;
    this.footerLayout = footerLayout;
    this.contentLayout = contentLayout;
    this.avatarImage = avatarImage;
    this.subtitleText = subtitleText;
    this.cardLayout = cardLayout;
    this.iconImage = iconImage;
    this.countText = countText;
    this.progressBar = progressBar;
    this.actionText = actionText;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ProgressItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ProgressItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The view is inflated detached so that the returned view is this layout's root and not
    // parent. It is attached afterwards only on request, which then needs a non-null parent.
    View root = inflater.inflate(R.layout.J1, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ProgressItemBinding bind(@NonNull View rootView) {
    // Each lookup breaks out with the id of the first missing view.
    int id;
    missingId: {
      id = R.id.U0;
      // Lookups run in the order the ids appear below, and the first failure stops the scan, so
      // later views are never queried.
      TextView titleText = ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      id = R.id.g1;
      LinearLayoutCompat footerLayout = ViewBindings.findChildViewById(rootView, id);
      if (footerLayout == null) {
        break missingId;
      }

      id = R.id.K7;
      LinearLayout contentLayout = ViewBindings.findChildViewById(rootView, id);
      if (contentLayout == null) {
        break missingId;
      }

      id = R.id.Qa;
      BorderImageView avatarImage = ViewBindings.findChildViewById(rootView, id);
      if (avatarImage == null) {
        break missingId;
      }

      id = R.id.ub;
      TextView subtitleText = ViewBindings.findChildViewById(rootView, id);
      if (subtitleText == null) {
        break missingId;
      }

      id = R.id.vb;
      ConstraintLayout cardLayout = ViewBindings.findChildViewById(rootView, id);
      if (cardLayout == null) {
        break missingId;
      }

      id = R.id.xb;
      ImageView iconImage = ViewBindings.findChildViewById(rootView, id);
      if (iconImage == null) {
        break missingId;
      }

      id = R.id.yb;
      TextView countText = ViewBindings.findChildViewById(rootView, id);
      if (countText == null) {
        break missingId;
      }

      id = R.id.zb;
      ProgressBar progressBar = ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      id = R.id.Ab;
      TextView actionText = ViewBindings.findChildViewById(rootView, id);
      if (actionText == null) {
        break missingId;
      }

      // Reached only when all ten lookups returned non-null. The root cast needs a LinearLayout,
      // or it throws ClassCastException.
      return new ProgressItemBinding((LinearLayout) rootView, titleText, footerLayout, contentLayout,
          avatarImage, subtitleText, cardLayout, iconImage, countText, progressBar, actionText);
    }
    // Example: with R.id.U0 through R.id.xb present but R.id.yb absent, seven lookups succeed and
    // id is left at R.id.yb, so the thrown message names that resource. R.id.zb and R.id.Ab are
    // never checked.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
