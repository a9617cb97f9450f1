/*
 * Binds a LinearLayout-rooted item with ten required child views: a nested LinearLayout, two
 * VerticalButtons, two BorderImageViews, a RelativeLayout, two VerticalTextViews, a VideoThumbView
 * and a GroupProfileView. inflate creates the view tree and passes it to bind. bind resolves every
 * child in a fixed order and builds the holder only when all of them are found. The fields are
 * final, so each binding instance stays tied to one inflated tree.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.solranor.im.R;
import com.solranor.im.components.BorderImageView;
import com.solranor.im.components.GroupProfileView;
import com.solranor.im.components.VideoThumbView;
import com.solranor.widgets.VerticalButton;
import com.solranor.widgets.VerticalTextView;

public final class MessageItemBinding2 implements ViewBinding {
  @NonNull
  private final LinearLayout root;

  @NonNull
  public final LinearLayout container;

  @NonNull
  public final VerticalButton firstButton;

  @NonNull
  public final VerticalButton secondButton;

  @NonNull
  public final BorderImageView avatarImage;

  @NonNull
  public final RelativeLayout infoLayout;

  @NonNull
  public final VerticalTextView titleText;

  @NonNull
  public final VideoThumbView videoThumb;

  @NonNull
  public final GroupProfileView groupProfile;

  @NonNull
  public final VerticalTextView subtitleText;

  @NonNull
  public final BorderImageView coverImage;

  /**
   * The constructor is private, so instances come only from bind, which has already checked every
   * argument. The parameter order matches the lookup order in bind.
   */
  private MessageItemBinding2(@NonNull LinearLayout root, @NonNull LinearLayout container,
      @NonNull VerticalButton firstButton, @NonNull VerticalButton secondButton,
      @NonNull BorderImageView avatarImage, @NonNull RelativeLayout infoLayout,
      @NonNull VerticalTextView titleText, @NonNull VideoThumbView videoThumb,
      @NonNull GroupProfileView groupProfile, @NonNull VerticalTextView subtitleText,
      @NonNull BorderImageView coverImage) {
    this.root = root;
    this.container = container;
    this.firstButton = firstButton;
    this.secondButton = secondButton;
    this.avatarImage = avatarImage;
    this.infoLayout = infoLayout;
    this.titleText = titleText;
    this.videoThumb = videoThumb;
    this.groupProfile = groupProfile;
    this.subtitleText = subtitleText;
    this.coverImage = coverImage;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return root;
  }

  @NonNull
  public static MessageItemBinding2 inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MessageItemBinding2 inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false, so the inflater only borrows the parent's layout params. Attaching
    // happens next, and only if the caller asked for it.
    View root = inflater.inflate(R.layout.w1, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MessageItemBinding2 bind(@NonNull View rootView) {
    int id;
    // Each of the ten lookups stores its id in id before it searches the root's children, and the
    // first null breaks out of the labeled block. For example, if the title text is missing, the
    // five earlier views are found, the search stops at the title, and the last four are never
    // looked up.
    missingId: {
      id = R.id.n;
      LinearLayout container = ViewBindings.findChildViewById(rootView, id);
      if (container == null) {
        break missingId;
      }

      id = R.id.o;
      VerticalButton firstButton = ViewBindings.findChildViewById(rootView, id);
      if (firstButton == null) {
        break missingId;
      }

      id = R.id.p;
      VerticalButton secondButton = ViewBindings.findChildViewById(rootView, id);
      if (secondButton == null) {
        break missingId;
      }

      id = R.id.m2;
      BorderImageView avatarImage = ViewBindings.findChildViewById(rootView, id);
      if (avatarImage == null) {
        break missingId;
      }

      id = R.id.n2;
      RelativeLayout infoLayout = ViewBindings.findChildViewById(rootView, id);
      if (infoLayout == null) {
        break missingId;
      }

      id = R.id.o2;
      VerticalTextView titleText = ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      id = R.id.p2;
      VideoThumbView videoThumb = ViewBindings.findChildViewById(rootView, id);
      if (videoThumb == null) {
        break missingId;
      }

      id = R.id.q2;
      GroupProfileView groupProfile = ViewBindings.findChildViewById(rootView, id);
      if (groupProfile == null) {
        break missingId;
      }

      id = R.id.r2;
      VerticalTextView subtitleText = ViewBindings.findChildViewById(rootView, id);
      if (subtitleText == null) {
        break missingId;
      }

      id = R.id.B5;
      BorderImageView coverImage = ViewBindings.findChildViewById(rootView, id);
      if (coverImage == null) {
        break missingId;
      }

      // This line is reached only when all ten lookups succeeded. The cast throws
      // ClassCastException if the root is not a LinearLayout.
      return new MessageItemBinding2((LinearLayout) rootView, container, firstButton,
          secondButton, avatarImage, infoLayout, titleText, videoThumb, groupProfile, subtitleText,
          coverImage);
    }
    // The id left in place names the first view not found. The message is Missing required view
    // with ID: followed by that view's resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
