/*
 * Binds layout R.layout.Z1, whose root is a LinearLayout, to typed references for a frame, an
 * image and a list inside it. inflate builds the view tree without attaching it, adds it to the
 * parent only when asked, and then hands the root to bind. bind looks up each child by ID in a
 * fixed order and stops with a NullPointerException naming the first ID it cannot find. On success
 * the binding keeps the views it was built from and exposes them through final fields and getRoot.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.solranor.im.R;
import com.solranor.im.components.AspectRatioFrameLayout;
import com.solranor.im.components.BaseListView;
import com.solranor.im.components.BorderImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class AspectImageListBinding implements ViewBinding {

  @NonNull
  private final LinearLayout root;

  @NonNull
  public final AspectRatioFrameLayout aspectFrame;

  @NonNull
  public final BorderImageView image;

  @NonNull
  public final BaseListView listView;

  private AspectImageListBinding(@NonNull LinearLayout rootView,
      @NonNull AspectRatioFrameLayout aspectFrame, @NonNull BorderImageView image,
      @NonNull BaseListView listView) {
    this.root = rootView;
    this.aspectFrame = aspectFrame;
    this.image = image;
    this.listView = listView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return root;
  }

  @NonNull
  public static AspectImageListBinding inflate(@NonNull LayoutInflater inflater) {
    // A null parent means no parent layout parameters are applied, and the inflated tree stays
    // detached until the caller adds it somewhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AspectImageListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToRoot false and then adding the view by hand keeps the inflated view
    // itself as the root handed to bind; attachToParent true needs a non-null parent, or addView
    // fails.
    View root = inflater.inflate(R.layout.Z1, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AspectImageListBinding bind(@NonNull View rootView) {
    // A missing child view breaks out to the error below.
    int id;
    // id is set before each lookup, so after a break it still holds the ID that failed: if R.id.i
    // and R.id.j resolve but R.id.M2 does not, the message names R.id.M2.
    missingId: {
      id = R.id.i;
      AspectRatioFrameLayout aspectFrame = ViewBindings.findChildViewById(rootView, id);
      if (aspectFrame == null) {
        break missingId;
      }

      id = R.id.j;
      BorderImageView image = ViewBindings.findChildViewById(rootView, id);
      if (image == null) {
        break missingId;
      }

      id = R.id.M2;
      BaseListView listView = ViewBindings.findChildViewById(rootView, id);
      if (listView == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the layout's root is not a LinearLayout.
      return new AspectImageListBinding((LinearLayout) rootView, aspectFrame, image, listView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
