/*
 * Gives typed access to the thirteen required child views of a layout rooted in a LinearLayout:
 * four image buttons, text, image and container views, a group profile view, a QR view and a
 * spinner. inflate builds the tree from R.layout.C4 and passes it to bind. bind finds each child
 * by ID in a fixed sequence and stops at the first one that is missing. The private constructor
 * only runs after every lookup has succeeded, so each public field is non-null once a binding
 * exists.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.github.ybq.android.spinkit.SpinKitView;
import com.solranor.im.R;
import com.solranor.im.components.GroupProfileView;
import com.solranor.im.components.QRView;
import com.solranor.widgets.VerticalTextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class GroupInfoBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageButton firstButton;

  @NonNull
  public final ImageButton secondButton;

  @NonNull
  public final ImageButton thirdButton;

  @NonNull
  public final ImageButton fourthButton;

  @NonNull
  public final LinearLayout contentLayout;

  @NonNull
  public final ImageView avatarImage;

  @NonNull
  public final VerticalTextView nameText;

  @NonNull
  public final FrameLayout contentFrame;

  @NonNull
  public final ImageView badgeImage;

  @NonNull
  public final VerticalTextView subtitleText;

  @NonNull
  public final GroupProfileView groupProfileView;

  @NonNull
  public final QRView qrView;

  @NonNull
  public final SpinKitView spinner;

  /**
   * Stores the views exactly as given and performs no checks; bind is the only caller, and it
   * calls this only after all thirteen lookups have returned a view.
   */
  private GroupInfoBinding(@NonNull LinearLayout rootView, @NonNull ImageButton firstButton,
      @NonNull ImageButton secondButton, @NonNull ImageButton thirdButton,
      @NonNull ImageButton fourthButton, @NonNull LinearLayout contentLayout,
      @NonNull ImageView avatarImage, @NonNull VerticalTextView nameText,
      @NonNull FrameLayout contentFrame, @NonNull ImageView badgeImage,
      @NonNull VerticalTextView subtitleText, @NonNull GroupProfileView groupProfileView,
      @NonNull QRView qrView, @NonNull SpinKitView spinner) {
    this.rootView = rootView;
    this.firstButton = firstButton;
    this.secondButton = secondButton;
    this.thirdButton = thirdButton;
    this.fourthButton = fourthButton;
    this.contentLayout = contentLayout;
    this.avatarImage = avatarImage;
    this.nameText = nameText;
    this.contentFrame = contentFrame;
    this.badgeImage = badgeImage;
    this.subtitleText = subtitleText;
    this.groupProfileView = groupProfileView;
    this.qrView = qrView;
    this.spinner = spinner;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static GroupInfoBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static GroupInfoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // With attachToParent false, the parent can be null and the view stays detached. With true,
    // the parent must be non-null because addView is called on it.
    View root = inflater.inflate(R.layout.C4, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * The lookup order differs from the field order: the QR view is checked fifth, right after the
   * four buttons, and the spinner is checked last. This order decides which ID the exception
   * reports. For example, if both R.id.X7 and R.id.k9 are missing, the message names only R.id.X7.
   */
  @NonNull
  public static GroupInfoBinding bind(@NonNull View rootView) {
    // Breaks out with the ID of the first required view that is missing.
    int id;
    missingId: {
      id = R.id.y0;
      ImageButton firstButton = ViewBindings.findChildViewById(rootView, id);
      if (firstButton == null) {
        break missingId;
      }

      id = R.id.B0;
      ImageButton secondButton = ViewBindings.findChildViewById(rootView, id);
      if (secondButton == null) {
        break missingId;
      }

      id = R.id.C0;
      ImageButton thirdButton = ViewBindings.findChildViewById(rootView, id);
      if (thirdButton == null) {
        break missingId;
      }

      id = R.id.H0;
      ImageButton fourthButton = ViewBindings.findChildViewById(rootView, id);
      if (fourthButton == null) {
        break missingId;
      }

      id = R.id.X7;
      // Each lookup is typed by its assignment target, so an ID that points at a view of another
      // class is not caught by the null check and fails with a cast error instead.
      QRView qrView = ViewBindings.findChildViewById(rootView, id);
      if (qrView == null) {
        break missingId;
      }

      id = R.id.Z7;
      LinearLayout contentLayout = ViewBindings.findChildViewById(rootView, id);
      if (contentLayout == null) {
        break missingId;
      }

      id = R.id.a8;
      ImageView avatarImage = ViewBindings.findChildViewById(rootView, id);
      if (avatarImage == null) {
        break missingId;
      }

      id = R.id.b8;
      VerticalTextView nameText = ViewBindings.findChildViewById(rootView, id);
      if (nameText == null) {
        break missingId;
      }

      id = R.id.c8;
      FrameLayout contentFrame = ViewBindings.findChildViewById(rootView, id);
      if (contentFrame == null) {
        break missingId;
      }

      id = R.id.d8;
      ImageView badgeImage = ViewBindings.findChildViewById(rootView, id);
      if (badgeImage == null) {
        break missingId;
      }

      id = R.id.e8;
      VerticalTextView subtitleText = ViewBindings.findChildViewById(rootView, id);
      if (subtitleText == null) {
        break missingId;
      }

      id = R.id.f8;
      GroupProfileView groupProfileView = ViewBindings.findChildViewById(rootView, id);
      if (groupProfileView == null) {
        break missingId;
      }

      id = R.id.k9;
      // The spinner is the final lookup, so reaching the constructor call below means all thirteen
      // views were found.
      SpinKitView spinner = ViewBindings.findChildViewById(rootView, id);
      if (spinner == null) {
        break missingId;
      }

      // The root cast requires the layout's top-level view to be a LinearLayout; the arguments
      // follow the constructor's parameter order, not the lookup order.
      return new GroupInfoBinding((LinearLayout) rootView, firstButton, secondButton, thirdButton,
          fourthButton, contentLayout, avatarImage, nameText, contentFrame, badgeImage,
          subtitleText, groupProfileView, qrView, spinner);
    }
    // The id variable still holds the ID from the last lookup attempted, which is the one that
    // failed.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
