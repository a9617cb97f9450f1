/*
 * Holds typed references to a LinearLayout root and the five views of one layout, so callers reach
 * them without repeated lookups. Either inflate overload builds the view tree and passes it to
 * bind, which looks up each child by ID in a fixed order and then constructs the instance. bind
 * can also be called directly on a view tree inflated elsewhere. All fields are final and set once
 * in the private constructor, so an instance keeps pointing at the tree it was bound to.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.solranor.im.R;
import com.solranor.im.components.BorderImageView;
import com.solranor.widgets.VerticalTextView;

/** View binding for the {@code R.layout.u4} layout file. */
public final class BorderItemBinding implements ViewBinding {
  @NonNull
  private final LinearLayout root;

  @NonNull
  public final VerticalTextView titleText;

  @NonNull
  public final BorderImageView imageLeft;

  @NonNull
  public final BorderImageView imageRight;

  @NonNull
  public final VerticalTextView captionLeft;

  @NonNull
  public final VerticalTextView captionRight;

  private BorderItemBinding(@NonNull LinearLayout root, @NonNull VerticalTextView titleText,
      @NonNull BorderImageView imageLeft, @NonNull BorderImageView imageRight,
      @NonNull VerticalTextView captionLeft, @NonNull VerticalTextView captionRight) {
    this.root = root;
    this.titleText = titleText;
    this.imageLeft = imageLeft;
    this.imageRight = imageRight;
    this.captionLeft = captionLeft;
    this.captionRight = captionRight;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return root;
  }

  @NonNull
  public static BorderItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BorderItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed so the inflater can build layout params suited to it, but attaching is
    // left false and done by addView below; attachToParent true therefore needs a non-null parent.
    View root = inflater.inflate(R.layout.u4, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BorderItemBinding bind(@NonNull View rootView) {
    // Holds the ID of the lookup in progress, so after a break it names the first view that was
    // not found.
    int id;
    missingId: {
      id = R.id.g7;
      VerticalTextView titleText = ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      id = R.id.h7;
      BorderImageView imageLeft = ViewBindings.findChildViewById(rootView, id);
      if (imageLeft == null) {
        break missingId;
      }

      id = R.id.r7;
      BorderImageView imageRight = ViewBindings.findChildViewById(rootView, id);
      if (imageRight == null) {
        break missingId;
      }

      id = R.id.y7;
      VerticalTextView captionLeft = ViewBindings.findChildViewById(rootView, id);
      if (captionLeft == null) {
        break missingId;
      }

      id = R.id.E7;
      VerticalTextView captionRight = ViewBindings.findChildViewById(rootView, id);
      if (captionRight == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the root is not a LinearLayout.
      return new BorderItemBinding((LinearLayout) rootView, titleText, imageLeft, imageRight,
          captionLeft, captionRight);
    }
    // Only a break reaches this point; getResourceName turns the numeric ID into its resource name
    // for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
