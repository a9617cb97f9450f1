/*
 * Binds a swipe-to-reveal conversation row, whose root is a SwipeRevealLayout, to its twelve child
 * views: avatar and status images, a relative layout, four text fields, a group profile view, a
 * bordered container, two image buttons and a badge. Both inflate overloads pass the new root to
 * bind, which searches for the children in field order and builds the binding only when all twelve
 * exist; otherwise it throws with the first missing id. Every public field is therefore non-null
 * on any instance.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.chauthai.swipereveallayout.SwipeRevealLayout;
import com.solranor.im.R;
import com.solranor.im.components.BadgeView;
import com.solranor.im.components.BorderViewGroup;
import com.solranor.im.components.GroupProfileView;
import com.solranor.widgets.VerticalTextView;

public final class SwipeConversationBinding implements ViewBinding {
  @NonNull
  private final SwipeRevealLayout rootView;

  @NonNull
  public final ImageView avatarView;

  @NonNull
  public final RelativeLayout contentLayout;

  @NonNull
  public final VerticalTextView titleView;

  @NonNull
  public final VerticalTextView subtitleView;

  @NonNull
  public final VerticalTextView timeView;

  @NonNull
  public final GroupProfileView groupProfileView;

  @NonNull
  public final BorderViewGroup borderContainer;

  @NonNull
  public final ImageView statusIcon;

  @NonNull
  public final ImageButton deleteButton;

  @NonNull
  public final ImageButton moreButton;

  @NonNull
  public final VerticalTextView messageView;

  @NonNull
  public final BadgeView badgeView;

  /**
   * Private and reached only from bind after all twelve null checks, so no field can hold null.
   */
  private SwipeConversationBinding(@NonNull SwipeRevealLayout rootView,
      @NonNull ImageView avatarView, @NonNull RelativeLayout contentLayout,
      @NonNull VerticalTextView titleView, @NonNull VerticalTextView subtitleView,
      @NonNull VerticalTextView timeView, @NonNull GroupProfileView groupProfileView,
      @NonNull BorderViewGroup borderContainer, @NonNull ImageView statusIcon,
      @NonNull ImageButton deleteButton, @NonNull ImageButton moreButton,
      @NonNull VerticalTextView messageView, @NonNull BadgeView badgeView) {
    this.rootView = rootView;
    this.avatarView = avatarView;
    this.contentLayout = contentLayout;
    this.titleView = titleView;
    this.subtitleView = subtitleView;
    this.timeView = timeView;
    this.groupProfileView = groupProfileView;
    this.borderContainer = borderContainer;
    this.statusIcon = statusIcon;
    this.deleteButton = deleteButton;
    this.moreButton = moreButton;
    this.messageView = messageView;
    this.badgeView = badgeView;
  }

  @Override
  @NonNull
  public SwipeRevealLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SwipeConversationBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SwipeConversationBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false, so the parent only supplies layout parameters; addView below attaches
    // the view when attachToParent is true and then requires a non-null parent.
    View root = inflater.inflate(R.layout.e1, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SwipeConversationBinding bind(@NonNull View rootView) {
    // Each lookup breaks out with the id of the first missing view.
    int id;
    // For example, if the avatar, content layout and title are found but the subtitle is not, id
    // holds the subtitle's id at the break, the remaining eight lookups are skipped and the
    // message names the subtitle.
    missingId: {
      id = R.id.q;
      ImageView avatarView = ViewBindings.findChildViewById(rootView, id);
      if (avatarView == null) {
        break missingId;
      }

      id = R.id.d1;
      // The result is cast to RelativeLayout on assignment, so a view of another type here throws
      // ClassCastException rather than breaking out.
      RelativeLayout contentLayout = ViewBindings.findChildViewById(rootView, id);
      if (contentLayout == null) {
        break missingId;
      }

      id = R.id.e1;
      VerticalTextView titleView = ViewBindings.findChildViewById(rootView, id);
      if (titleView == null) {
        break missingId;
      }

      id = R.id.f1;
      VerticalTextView subtitleView = ViewBindings.findChildViewById(rootView, id);
      if (subtitleView == null) {
        break missingId;
      }

      id = R.id.I1;
      VerticalTextView timeView = ViewBindings.findChildViewById(rootView, id);
      if (timeView == null) {
        break missingId;
      }

      id = R.id.D2;
      GroupProfileView groupProfileView = ViewBindings.findChildViewById(rootView, id);
      if (groupProfileView == null) {
        break missingId;
      }

      id = R.id.E2;
      BorderViewGroup borderContainer = ViewBindings.findChildViewById(rootView, id);
      if (borderContainer == null) {
        break missingId;
      }

      id = R.id.q4;
      ImageView statusIcon = ViewBindings.findChildViewById(rootView, id);
      if (statusIcon == null) {
        break missingId;
      }

      id = R.id.L5;
      // Both action buttons must be ImageButtons; a view of another type at either id fails the
      // cast on assignment.
      ImageButton deleteButton = ViewBindings.findChildViewById(rootView, id);
      if (deleteButton == null) {
        break missingId;
      }

      id = R.id.N5;
      ImageButton moreButton = ViewBindings.findChildViewById(rootView, id);
      if (moreButton == null) {
        break missingId;
      }

      id = R.id.i6;
      VerticalTextView messageView = ViewBindings.findChildViewById(rootView, id);
      if (messageView == null) {
        break missingId;
      }

      id = R.id.Pa;
      // This is the last lookup; once it passes, every child view exists and only the root cast
      // can still fail.
      BadgeView badgeView = ViewBindings.findChildViewById(rootView, id);
      if (badgeView == null) {
        break missingId;
      }

      // A root that is not a SwipeRevealLayout throws ClassCastException here, after all children
      // have been found.
      return new SwipeConversationBinding((SwipeRevealLayout) rootView, avatarView, contentLayout,
          titleView, subtitleView, timeView, groupProfileView, borderContainer, statusIcon,
          deleteButton, moreButton, messageView, badgeView);
    }
    // getResourceName gives the id's full package:type/name form, which the message appends.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
