/*
 * Exposes the child views of one inflated layout whose root is a ConstraintLayout, so callers can
 * reach them through final fields instead of searching by id. Callers either call inflate, which
 * creates the layout and then defers to bind, or hand an already inflated root straight to bind.
 * bind looks up fourteen views by id in a fixed order and stops at the first one that is absent,
 * throwing an exception that names it. A returned instance therefore holds a non-null reference
 * for every looked-up view. The included toolbar view is passed to BorderTextBinding2.bind, and
 * the resulting binding is stored in place of the view.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.solranor.im.R;
import com.solranor.im.components.BorderImageView;
import com.solranor.widgets.VerticalTextView;

public final class ConstraintMainBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageButton backButton;

  @NonNull
  public final VerticalTextView titleView;

  @NonNull
  public final VerticalTextView subtitleView;

  @NonNull
  public final BorderImageView coverImage;

  @NonNull
  public final ImageButton menuButton;

  /**
   * Holds the binding built from the included view, not the view itself.
   */
  @NonNull
  public final BorderTextBinding2 toolbar;

  @NonNull
  public final BorderImageView bannerImage;

  @NonNull
  public final LinearLayout bottomBar;

  @NonNull
  public final ImageButton shareButton;

  @NonNull
  public final VerticalTextView captionView;

  /**
   * Found by id below the root in its own lookup, so it is a separate object from rootView even
   * though both are ConstraintLayouts.
   */
  @NonNull
  public final ConstraintLayout contentContainer;

  @NonNull
  public final VerticalTextView nameView;

  @NonNull
  public final VerticalTextView detailView;

  @NonNull
  public final VerticalTextView statusView;

  @NonNull
  public final ImageView badgeIcon;

  /**
   * Private, so bind is the only caller, and bind calls it only after every lookup has succeeded.
   */
  private ConstraintMainBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageButton backButton, @NonNull VerticalTextView titleView,
      @NonNull VerticalTextView subtitleView, @NonNull BorderImageView coverImage,
      @NonNull ImageButton menuButton, @NonNull BorderTextBinding2 toolbar,
      @NonNull BorderImageView bannerImage, @NonNull LinearLayout bottomBar,
      @NonNull ImageButton shareButton, @NonNull VerticalTextView captionView,
      @NonNull ConstraintLayout contentContainer, @NonNull VerticalTextView nameView,
      @NonNull VerticalTextView detailView, @NonNull VerticalTextView statusView,
      @NonNull ImageView badgeIcon) {
    this.rootView = rootView;
    this.backButton = backButton;
    this.titleView = titleView;
    this.subtitleView = subtitleView;
    this.coverImage = coverImage;
    this.menuButton = menuButton;
    this.toolbar = toolbar;
    this.bannerImage = bannerImage;
    this.bottomBar = bottomBar;
    this.shareButton = shareButton;
    this.captionView = captionView;
    this.contentContainer = contentContainer;
    this.nameView = nameView;
    this.detailView = detailView;
    this.statusView = statusView;
    this.badgeIcon = badgeIcon;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ConstraintMainBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes a null parent and false, so the root gets no layout params from a parent and stays
    // detached until the caller adds getRoot() to a hierarchy.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ConstraintMainBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false here, so inflate returns the layout root itself rather than the
    // parent. When a parent is given it still supplies layout params, and the addView below does
    // the attaching. A true attachToParent needs a non-null parent, because addView is called on
    // it directly.
    View root = inflater.inflate(R.layout.W, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // bind runs after the optional addView, so if a child is missing the exception is thrown while
    // the root is already inside parent.
    return bind(root);
  }

  @NonNull
  public static ConstraintMainBinding bind(@NonNull View rootView) {
    // Breaks out with id set to the first missing child view.
    int id;
    // Each step assigns id before its lookup, so a break leaves id on the view that failed.
    // Example: if the first three lookups succeed and the fourth returns null, id still holds the
    // fourth id when control jumps past the return to the throw below.
    missingId: {
      id = R.id.o1;
      ImageButton backButton = ViewBindings.findChildViewById(rootView, id);
      if (backButton == null) {
        break missingId;
      }

      id = R.id.s1;
      VerticalTextView titleView = ViewBindings.findChildViewById(rootView, id);
      if (titleView == null) {
        break missingId;
      }

      id = R.id.e2;
      VerticalTextView subtitleView = ViewBindings.findChildViewById(rootView, id);
      if (subtitleView == null) {
        break missingId;
      }

      id = R.id.g3;
      BorderImageView coverImage = ViewBindings.findChildViewById(rootView, id);
      if (coverImage == null) {
        break missingId;
      }

      id = R.id.U4;
      ImageButton menuButton = ViewBindings.findChildViewById(rootView, id);
      if (menuButton == null) {
        break missingId;
      }

      id = R.id.W4;
      // Kept as a plain View because only the binding built from it is stored.
      View toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }
      // Runs only once the included view has been found; there is no catch here, so any exception
      // it raises propagates out of this bind.
      BorderTextBinding2 binding_toolbar = BorderTextBinding2.bind(toolbar);

      id = R.id.I5;
      BorderImageView bannerImage = ViewBindings.findChildViewById(rootView, id);
      if (bannerImage == null) {
        break missingId;
      }

      id = R.id.J5;
      LinearLayout bottomBar = ViewBindings.findChildViewById(rootView, id);
      if (bottomBar == null) {
        break missingId;
      }

      id = R.id.c6;
      ImageButton shareButton = ViewBindings.findChildViewById(rootView, id);
      if (shareButton == null) {
        break missingId;
      }

      id = R.id.m6;
      VerticalTextView captionView = ViewBindings.findChildViewById(rootView, id);
      if (captionView == null) {
        break missingId;
      }

      id = R.id.i9;
      ConstraintLayout contentContainer = ViewBindings.findChildViewById(rootView, id);
      if (contentContainer == null) {
        break missingId;
      }

      id = R.id.j9;
      VerticalTextView nameView = ViewBindings.findChildViewById(rootView, id);
      if (nameView == null) {
        break missingId;
      }

      id = R.id.z9;
      VerticalTextView detailView = ViewBindings.findChildViewById(rootView, id);
      if (detailView == null) {
        break missingId;
      }

      id = R.id.M9;
      VerticalTextView statusView = ViewBindings.findChildViewById(rootView, id);
      if (statusView == null) {
        break missingId;
      }

      id = R.id.pb;
      ImageView badgeIcon = ViewBindings.findChildViewById(rootView, id);
      if (badgeIcon == null) {
        break missingId;
      }

      // The cast of rootView happens only here, so a root that is not a ConstraintLayout causes a
      // ClassCastException only after every child has been found.
      return new ConstraintMainBinding((ConstraintLayout) rootView, backButton, titleView,
          subtitleView, coverImage, menuButton, binding_toolbar, bannerImage, bottomBar,
          shareButton, captionView, contentContainer, nameView, detailView, statusView, badgeIcon);
    }
    // getResourceName turns the numeric id into a readable name in package:type/entry form, which
    // goes into the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
