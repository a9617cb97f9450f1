/*
 * Binds layout R.layout.z4, a RelativeLayout root, to two ImageViews inside it. inflate builds the
 * tree unattached, adds it to the parent when attachToParent is true, and hands the root to bind.
 * bind looks up R.id.w and then R.id.h9, and stops with a NullPointerException naming the first ID
 * it cannot find. The two images come from separate IDs, so their fields are never filled from the
 * same lookup.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.solranor.im.R;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class RelativeImagePairBinding implements ViewBinding {

  @NonNull
  private final RelativeLayout root;

  @NonNull
  public final ImageView firstImage;

  @NonNull
  public final ImageView secondImage;

  private RelativeImagePairBinding(@NonNull RelativeLayout rootView, @NonNull ImageView firstImage,
      @NonNull ImageView secondImage) {
    this.root = rootView;
    this.firstImage = firstImage;
    this.secondImage = secondImage;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return root;
  }

  @NonNull
  public static RelativeImagePairBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static RelativeImagePairBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating detached and adding afterwards keeps the inflated view as the root for bind; a
    // null parent fails at addView when attaching is requested.
    View root = inflater.inflate(R.layout.z4, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RelativeImagePairBinding bind(@NonNull View rootView) {
    // A missing child view breaks out to the error below.
    int id;
    // If R.id.w is present but R.id.h9 is not, id was reassigned to R.id.h9 before its lookup, so
    // the message names R.id.h9.
    missingId: {
      id = R.id.w;
      ImageView firstImage = ViewBindings.findChildViewById(rootView, id);
      if (firstImage == null) {
        break missingId;
      }

      id = R.id.h9;
      ImageView secondImage = ViewBindings.findChildViewById(rootView, id);
      if (secondImage == null) {
        break missingId;
      }

      // Throws ClassCastException if the layout root is not a RelativeLayout.
      return new RelativeImagePairBinding((RelativeLayout) rootView, firstImage, secondImage);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
