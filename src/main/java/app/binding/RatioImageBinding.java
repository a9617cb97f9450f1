/*
 * Binds a RelativeLayout-rooted layout and exposes the single image view found under it. Inflate
 * creates the tree and bind does the one lookup, throwing with the id's resource name if it is
 * missing.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.solranor.im.R;
import com.solranor.im.components.RatioImageView;

public final class RatioImageBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final RatioImageView laImageview;

  private RatioImageBinding(@NonNull RelativeLayout rootView,
      @NonNull RatioImageView laImageview) {
    this.rootView = rootView;
    this.laImageview = laImageview;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static RatioImageBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static RatioImageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The root is inflated detached and attached afterwards only if requested. That step needs a
    // non-null parent.
    View root = inflater.inflate(R.layout.r4, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RatioImageBinding bind(@NonNull View rootView) {
    // Leaving the block means the view with the current id was not found.
    int id;
    missingId: {
      // With only one lookup, a NullPointerException from bind always names this id.
      id = R.id.s7;
      RatioImageView laImageview = ViewBindings.findChildViewById(rootView, id);
      if (laImageview == null) {
        break missingId;
      }

      // The root has to be a RelativeLayout, otherwise this cast throws ClassCastException after
      // the lookup has already succeeded.
      return new RatioImageBinding((RelativeLayout) rootView, laImageview);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
