/*
 * Turns one layout resource into an object holding typed references to its views. The root is a
 * RelativeLayout. inflate builds the tree and calls bind, which finds eight children by id in a
 * fixed order. bind also stores the root under a second field, footerLayout, and builds the
 * binding only when every lookup succeeds. The binding holds references and nothing else, so the
 * views it exposes are the live ones shown on screen.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.solranor.im.R;
import com.solranor.im.components.BadgeView;

public final class ConversationItemBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final TextView title;

  @NonNull
  public final BadgeView unreadBadge;

  @NonNull
  public final ImageButton playButton;

  @NonNull
  public final ImageButton menuButton;

  @NonNull
  public final ProgressBar progress;

  @NonNull
  public final ImageView avatar;

  @NonNull
  public final RelativeLayout contentLayout;

  @NonNull
  public final RelativeLayout footerLayout;

  @NonNull
  public final BadgeView countBadge;

  private ConversationItemBinding(@NonNull final RelativeLayout rootView,
      @NonNull final TextView title, @NonNull final BadgeView unreadBadge,
      @NonNull final ImageButton playButton, @NonNull final ImageButton menuButton,
      @NonNull final ProgressBar progress, @NonNull final ImageView avatar,
      @NonNull final RelativeLayout contentLayout, @NonNull final RelativeLayout footerLayout,
      @NonNull final BadgeView countBadge) {
    this.rootView = rootView;
    this.title = title;
    this.unreadBadge = unreadBadge;
    this.playButton = playButton;
    this.menuButton = menuButton;
    this.progress = progress;
    this.avatar = avatar;
    this.contentLayout = contentLayout;
    this.footerLayout = footerLayout;
    this.countBadge = countBadge;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ConversationItemBinding inflate(@NonNull final LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ConversationItemBinding inflate(@NonNull final LayoutInflater inflater,
      @Nullable final ViewGroup parent, final boolean attachToParent) {
    // The parent is passed so the root's layout params come from it, while false keeps the
    // inflater returning the root itself. Attaching is done afterwards by addView, which needs a
    // non-null parent whenever attachToParent is true.
    final View root = inflater.inflate(R.layout.j5, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ConversationItemBinding bind(@NonNull final View rootView) {
    // Each lookup leaves the block with the id of the first view that is missing.
    int id;
    missingId: {
      id = R.id.h;
      // The first id that finds nothing ends the search, so later ids are not checked. A view
      // found with the right id but the wrong class throws ClassCastException at the assignment,
      // not the missing-view exception.
      final TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      id = R.id.v;
      final BadgeView unreadBadge = ViewBindings.findChildViewById(rootView, id);
      if (unreadBadge == null) {
        break missingId;
      }

      id = R.id.t0;
      final ImageButton playButton = ViewBindings.findChildViewById(rootView, id);
      if (playButton == null) {
        break missingId;
      }

      id = R.id.A0;
      final ImageButton menuButton = ViewBindings.findChildViewById(rootView, id);
      if (menuButton == null) {
        break missingId;
      }

      id = R.id.C6;
      final ProgressBar progress = ViewBindings.findChildViewById(rootView, id);
      if (progress == null) {
        break missingId;
      }

      id = R.id.D6;
      final ImageView avatar = ViewBindings.findChildViewById(rootView, id);
      if (avatar == null) {
        break missingId;
      }

      id = R.id.p8;
      final RelativeLayout contentLayout = ViewBindings.findChildViewById(rootView, id);
      if (contentLayout == null) {
        break missingId;
      }

      // This field is not looked up, because ViewBindings.findChildViewById searches only the
      // root's children and their descendants, never the root itself. It is the root cast to
      // RelativeLayout, the same object as rootView.
      final RelativeLayout footerLayout = (RelativeLayout) rootView;

      id = R.id.Pa;
      final BadgeView countBadge = ViewBindings.findChildViewById(rootView, id);
      if (countBadge == null) {
        break missingId;
      }

      // Reached only when all eight lookups succeeded. A root that is not a RelativeLayout would
      // already have failed at the cast above.
      return new ConversationItemBinding((RelativeLayout) rootView, title, unreadBadge, playButton,
          menuButton, progress, avatar, contentLayout, footerLayout, countBadge);
    }
    // The resource name is looked up only on failure, so successful binds pay no cost for building
    // the message.
    final String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
