/*
 * Binds a FrameLayout-rooted layout with a VerticalTextView, a LinearLayout and an ImageView, each
 * found by id under the root. inflate builds the tree from the layout resource, attaches it to a
 * parent only when asked, and passes its root to bind. bind checks the three children in turn and
 * throws a NullPointerException with the resource name of the first missing one; otherwise it
 * keeps all three in final fields.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.solranor.im.R;
import com.solranor.widgets.VerticalTextView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class FrameImageBinding3 implements ViewBinding {
  @NonNull
  private final FrameLayout root;

  @NonNull
  public final VerticalTextView verticalText;

  /**
   * Not the root; this is a LinearLayout found by id inside the FrameLayout.
   */
  @NonNull
  public final LinearLayout linearLayout;

  @NonNull
  public final ImageView imageView;

  private FrameImageBinding3(@NonNull FrameLayout root, @NonNull VerticalTextView verticalText,
      @NonNull LinearLayout linearLayout, @NonNull ImageView imageView) {
    this.root = root;
    this.verticalText = verticalText;
    this.linearLayout = linearLayout;
    this.imageView = imageView;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return root;
  }

  @NonNull
  public static FrameImageBinding3 bind(@NonNull View rootView) {
    // Breaks out to the error below as soon as a required view is missing.
    int id;
    // Each failed lookup breaks here with id set to that view's id; e.g. if the text and the
    // linear layout are found but the image is not, the message names the third id.
    missingId: {
      id = R.id.Z5;
      VerticalTextView verticalText = ViewBindings.findChildViewById(rootView, id);
      if (verticalText == null) {
        break missingId;
      }

      id = R.id.I9;
      LinearLayout linearLayout = ViewBindings.findChildViewById(rootView, id);
      if (linearLayout == null) {
        break missingId;
      }

      id = R.id.wb;
      ImageView imageView = ViewBindings.findChildViewById(rootView, id);
      if (imageView == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the root is not a FrameLayout.
      return new FrameImageBinding3((FrameLayout) rootView, verticalText, linearLayout, imageView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }

  @NonNull
  public static FrameImageBinding3 inflate(@NonNull LayoutInflater inflater) {
    // Same as the three-argument form with no parent and no attachment.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FrameImageBinding3 inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false, so the inflated root is returned instead of the parent; any requested
    // attachment is done by addView below, which needs a non-null parent.
    View root = inflater.inflate(R.layout.q3, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }
}
