/*
 * Turns the view tree of R.layout.d1 into a typed holder for its RelativeLayout root and two
 * children. Both inflate overloads create the tree, attach it only on request, and pass it to
 * bind. bind looks up a BorderImageView and an ImageView by ID and throws as soon as one is
 * absent. The object keeps only the view references it was built from.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import com.solranor.im.R;
import com.solranor.im.components.BorderImageView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

/**
 * ViewBinding for layout/d1.xml — root is a RelativeLayout.
 */
public final class BorderImageBinding implements ViewBinding {

  @NonNull
  private final RelativeLayout root;

  @NonNull
  public final BorderImageView borderImage;

  @NonNull
  public final ImageView image;

  private BorderImageBinding(@NonNull RelativeLayout root, @NonNull BorderImageView borderImage,
      @NonNull ImageView image) {
    this.root = root;
    this.borderImage = borderImage;
    this.image = image;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return root;
  }

  @NonNull
  public static BorderImageBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BorderImageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent while attach is false lets the inflater build layout params from the parent
    // without adding the view yet. If attachToParent is true, parent must be non-null, or addView
    // throws a NullPointerException.
    View root = inflater.inflate(R.layout.d1, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BorderImageBinding bind(@NonNull View rootView) {
    // findChildViewById searches the root's descendants but skips the root itself. Checks run v3
    // then O8, so if both are missing the message names v3.
    @Nullable BorderImageView borderImage = ViewBindings.findChildViewById(rootView, R.id.v3);
    if (borderImage == null) {
      throw new NullPointerException(
          "Missing required view with ID: " + rootView.getResources().getResourceName(R.id.v3));
    }

    @Nullable ImageView image = ViewBindings.findChildViewById(rootView, R.id.O8);
    if (image == null) {
      throw new NullPointerException(
          "Missing required view with ID: " + rootView.getResources().getResourceName(R.id.O8));
    }

    // The cast throws ClassCastException if the view handed to bind is not a RelativeLayout.
    return new BorderImageBinding((RelativeLayout) rootView, borderImage, image);
  }
}
