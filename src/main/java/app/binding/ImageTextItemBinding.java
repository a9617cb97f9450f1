/*
 * Binds a LinearLayout-rooted item layout made of VerticalTextView, BorderImageView and ImageView
 * children. The inflate overloads create the root and pass it to bind, which looks up each child
 * by id and builds the binding only when all of them are present. If any child is missing, bind
 * throws instead, naming the first missing id.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.solranor.im.R;
import com.solranor.im.components.BorderImageView;
import com.solranor.widgets.VerticalTextView;

public final class ImageTextItemBinding implements ViewBinding {
  /**
   * Exposed only through getRoot; it is the view given to bind, cast to LinearLayout.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final VerticalTextView titleView;

  @NonNull
  public final BorderImageView leftImage;

  @NonNull
  public final ImageView leftIcon;

  @NonNull
  public final VerticalTextView subtitleView;

  @NonNull
  public final VerticalTextView detailView;

  @NonNull
  public final BorderImageView rightImage;

  @NonNull
  public final VerticalTextView trailingText;

  @NonNull
  public final ImageView trailingIcon;

  /**
   * Private, so every instance comes from bind with all arguments non-null.
   */
  private ImageTextItemBinding(@NonNull LinearLayout rootView, @NonNull VerticalTextView titleView,
      @NonNull BorderImageView leftImage, @NonNull ImageView leftIcon,
      @NonNull VerticalTextView subtitleView, @NonNull VerticalTextView detailView,
      @NonNull BorderImageView rightImage, @NonNull VerticalTextView trailingText,
      @NonNull ImageView trailingIcon) {
    this.rootView = rootView;
    this.titleView = titleView;
    this.leftImage = leftImage;
    this.leftIcon = leftIcon;
    this.subtitleView = subtitleView;
    this.detailView = detailView;
    this.rightImage = rightImage;
    this.trailingText = trailingText;
    this.trailingIcon = trailingIcon;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ImageTextItemBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and leaves the result detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ImageTextItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater never attaches, so root is the layout's own top view even when a parent is
    // given.
    View root = inflater.inflate(R.layout.N5, parent, false);
    // Attaching happens here instead, which needs a non-null parent whenever the flag is true.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * The lookups run in field order; the first null ends the search, and the remaining ids are not
   * checked.
   */
  @NonNull
  public static ImageTextItemBinding bind(@NonNull View rootView) {
    // Each lookup records its id first so a missing view can be reported by name.
    int id;
    missingId: {
      id = R.id.p1;
      VerticalTextView titleView = ViewBindings.findChildViewById(rootView, id);
      if (titleView == null) {
        break missingId;
      }

      id = R.id.G2;
      // Declared as BorderImageView; a view of another class under this id causes
      // ClassCastException on assignment rather than a null.
      BorderImageView leftImage = ViewBindings.findChildViewById(rootView, id);
      if (leftImage == null) {
        break missingId;
      }

      id = R.id.T4;
      ImageView leftIcon = ViewBindings.findChildViewById(rootView, id);
      if (leftIcon == null) {
        break missingId;
      }

      id = R.id.d6;
      VerticalTextView subtitleView = ViewBindings.findChildViewById(rootView, id);
      if (subtitleView == null) {
        break missingId;
      }

      id = R.id.i6;
      VerticalTextView detailView = ViewBindings.findChildViewById(rootView, id);
      if (detailView == null) {
        break missingId;
      }

      id = R.id.S6;
      BorderImageView rightImage = ViewBindings.findChildViewById(rootView, id);
      if (rightImage == null) {
        break missingId;
      }

      id = R.id.T6;
      VerticalTextView trailingText = ViewBindings.findChildViewById(rootView, id);
      if (trailingText == null) {
        break missingId;
      }

      id = R.id.ob;
      ImageView trailingIcon = ViewBindings.findChildViewById(rootView, id);
      if (trailingIcon == null) {
        break missingId;
      }

      // All views are non-null at this point; the cast still throws ClassCastException if rootView
      // is not a LinearLayout.
      return new ImageTextItemBinding((LinearLayout) rootView, titleView, leftImage, leftIcon, subtitleView, detailView, rightImage, trailingText, trailingIcon);
    }
    // id holds the failed lookup's value, converted to a readable resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
