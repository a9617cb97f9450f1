/*
 * Binds a HorizontalScrollView-rooted layout with ten required children: a bordered image, an
 * editable vertical text field, a group profile view, a long-clickable text, an ImageView, a plain
 * View divider and four vertical text views. inflate creates the view and delegates to bind. bind
 * looks the children up one by one in a fixed order and stops at the first one that is absent.
 * Only when all ten are present does it call the private constructor, so a returned binding never
 * has a null field.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.solranor.im.R;
import com.solranor.im.components.BorderImageView;
import com.solranor.im.components.GroupProfileView;
import com.solranor.im.components.LongClickableVerticalTextView;
import com.solranor.verticalwidget.VerticalTextAppearanceEditText;
import com.solranor.widgets.VerticalTextView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

/**
 * Holds the root scroll view and its ten children; the root field is private and is reached only
 * through getRoot.
 */
public final class ProfileBinding implements ViewBinding {
  @NonNull
  private final HorizontalScrollView rootView;

  @NonNull
  public final BorderImageView borderImage;

  @NonNull
  public final VerticalTextAppearanceEditText editText;

  @NonNull
  public final GroupProfileView groupProfile;

  @NonNull
  public final LongClickableVerticalTextView longText;

  @NonNull
  public final VerticalTextView nameText;

  @NonNull
  public final ImageView avatarImage;

  /**
   * Typed as plain View, so any view carrying this id satisfies the lookup.
   */
  @NonNull
  public final View divider;

  @NonNull
  public final VerticalTextView subtitleText;

  @NonNull
  public final VerticalTextView timeText;

  @NonNull
  public final VerticalTextView statusText;

  /**
   * Parameter order matches the lookup order in bind. Swapping two same-typed arguments, such as
   * the VerticalTextView ones, would still compile but would store views in the wrong fields.
   */
  private ProfileBinding(@NonNull HorizontalScrollView rootView,
      @NonNull BorderImageView borderImage, @NonNull VerticalTextAppearanceEditText editText,
      @NonNull GroupProfileView groupProfile, @NonNull LongClickableVerticalTextView longText,
      @NonNull VerticalTextView nameText, @NonNull ImageView avatarImage, @NonNull View divider,
      @NonNull VerticalTextView subtitleText, @NonNull VerticalTextView timeText,
      @NonNull VerticalTextView statusText) {
    this.rootView = rootView;
    this.borderImage = borderImage;
    this.editText = editText;
    this.groupProfile = groupProfile;
    this.longText = longText;
    this.nameText = nameText;
    this.avatarImage = avatarImage;
    this.divider = divider;
    this.subtitleText = subtitleText;
    this.timeText = timeText;
    this.statusText = statusText;
  }

  @Override
  @NonNull
  public HorizontalScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static ProfileBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ProfileBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // Parent only shapes the layout params here; the view is added to parent on the next lines
    // only when attachToParent is true.
    View root = inflater.inflate(R.layout.f5, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ProfileBinding bind(@NonNull View rootView) {
    // Look up each required child in turn; the first missing id is reported.
    int id;
    // With ten sequential lookups, the reported id shows which step failed. For example, if the
    // first five are found and E9 is not, id holds R.id.E9 and no later id is looked up.
    missingId: {
      id = R.id.K0;
      BorderImageView borderImage = ViewBindings.findChildViewById(rootView, id);
      if (borderImage == null) {
        break missingId;
      }

      id = R.id.J1;
      VerticalTextAppearanceEditText editText = ViewBindings.findChildViewById(rootView, id);
      if (editText == null) {
        break missingId;
      }

      id = R.id.z2;
      GroupProfileView groupProfile = ViewBindings.findChildViewById(rootView, id);
      if (groupProfile == null) {
        break missingId;
      }

      id = R.id.R4;
      LongClickableVerticalTextView longText = ViewBindings.findChildViewById(rootView, id);
      if (longText == null) {
        break missingId;
      }

      id = R.id.D9;
      VerticalTextView nameText = ViewBindings.findChildViewById(rootView, id);
      if (nameText == null) {
        break missingId;
      }

      id = R.id.E9;
      ImageView avatarImage = ViewBindings.findChildViewById(rootView, id);
      if (avatarImage == null) {
        break missingId;
      }

      id = R.id.Wa;
      // A null result still breaks out, even though any View type would pass.
      View divider = ViewBindings.findChildViewById(rootView, id);
      if (divider == null) {
        break missingId;
      }

      id = R.id.Gd;
      VerticalTextView subtitleText = ViewBindings.findChildViewById(rootView, id);
      if (subtitleText == null) {
        break missingId;
      }

      id = R.id.Ld;
      VerticalTextView timeText = ViewBindings.findChildViewById(rootView, id);
      if (timeText == null) {
        break missingId;
      }

      id = R.id.Md;
      VerticalTextView statusText = ViewBindings.findChildViewById(rootView, id);
      if (statusText == null) {
        break missingId;
      }

      // The root must be a HorizontalScrollView or this cast throws ClassCastException after all
      // ten lookups have succeeded.
      return new ProfileBinding((HorizontalScrollView) rootView, borderImage, editText,
          groupProfile, longText, nameText, avatarImage, divider, subtitleText, timeText,
          statusText);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
