/*
 * Binds a LinearLayout-rooted layout and exposes a vertical text view and an image view found
 * under it. The inflate overloads build the tree and delegate to bind. Bind checks both ids in
 * order and reports the first missing one by its resource name.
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
import com.solranor.widgets.VerticalTextView;

public final class LinearTextImageBinding3 implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final VerticalTextView trVerticalTextview2;

  @NonNull
  public final ImageView trImageView2;

  private LinearTextImageBinding3(@NonNull LinearLayout rootView,
      @NonNull VerticalTextView trVerticalTextview2, @NonNull ImageView trImageView2) {
    this.rootView = rootView;
    this.trVerticalTextview2 = trVerticalTextview2;
    this.trImageView2 = trImageView2;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LinearTextImageBinding3 inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LinearTextImageBinding3 inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only provides layout params at inflation. The actual attach is the optional
    // addView, which needs a non-null parent.
    View root = inflater.inflate(R.layout.R4, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LinearTextImageBinding3 bind(@NonNull View rootView) {
    // Leaving the block means the view with the current id was not found.
    int id;
    missingId: {
      // The text view is checked before the image. If both are missing, the message names this id,
      // because the block is left before id is reassigned.
      id = R.id.gb;
      VerticalTextView trVerticalTextview2 = ViewBindings.findChildViewById(rootView, id);
      if (trVerticalTextview2 == null) {
        break missingId;
      }

      // Reassigning id just before each lookup keeps the failure message matched to the lookup
      // that actually failed.
      id = R.id.ib;
      ImageView trImageView2 = ViewBindings.findChildViewById(rootView, id);
      if (trImageView2 == null) {
        break missingId;
      }

      // This cast throws ClassCastException for a root that is not a LinearLayout, even when both
      // children exist.
      return new LinearTextImageBinding3((LinearLayout) rootView, trVerticalTextview2, trImageView2);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
