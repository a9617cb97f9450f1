/*
 * Binds a linear layout holding two border image views, imageOne and imageTwo. The inflate
 * overloads build the layout and pass it to bind, which finds imageOne, then imageTwo, and throws
 * with the resource name of the first one missing.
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

public final class TwoBorderImageBinding implements ViewBinding {
  @NonNull
  private final LinearLayout root;

  @NonNull
  public final BorderImageView imageOne;

  @NonNull
  public final BorderImageView imageTwo;

  private TwoBorderImageBinding(@NonNull LinearLayout root, @NonNull BorderImageView imageOne,
      @NonNull BorderImageView imageTwo) {
    this.root = root;
    this.imageOne = imageOne;
    this.imageTwo = imageTwo;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return root;
  }

  @NonNull
  public static TwoBorderImageBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static TwoBorderImageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent supplies layout params only; the view is added afterwards when attachToParent is
    // true, which requires a non-null parent.
    View root = inflater.inflate(R.layout.I2, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TwoBorderImageBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing child view.
    int id;
    missingId: {
      id = R.id.f3;
      BorderImageView imageOne = ViewBindings.findChildViewById(rootView, id);
      if (imageOne == null) {
        break missingId;
      }

      id = R.id.j7;
      // Both children share one type, so a layout with their ids swapped would still bind without
      // error, with the fields reversed.
      BorderImageView imageTwo = ViewBindings.findChildViewById(rootView, id);
      if (imageTwo == null) {
        break missingId;
      }

      return new TwoBorderImageBinding((LinearLayout) rootView, imageOne, imageTwo);
    }
    // Reached when either lookup returns null; id names whichever failed first.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
