/*
 * Wraps a RelativeLayout root and one required BorderImageView found by the ID O7. inflate creates
 * the tree without letting the inflater attach it, adds it to the parent if asked, and then passes
 * it to bind. bind returns a binding or throws a NullPointerException naming O7.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.solranor.im.R;
import com.solranor.im.components.BorderImageView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class RelativeBorderImageBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final BorderImageView borderImage;

  private RelativeBorderImageBinding(@NonNull RelativeLayout rootView,
      @NonNull BorderImageView borderImage) {
    this.rootView = rootView;
    this.borderImage = borderImage;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static RelativeBorderImageBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a parent and does not attach.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static RelativeBorderImageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Because attachToRoot is false, the inflater uses parent only for layout params. addView then
    // attaches the view, so parent must be non-null when attachToParent is true.
    View root = inflater.inflate(R.layout.A4, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RelativeBorderImageBinding bind(@NonNull View rootView) {
    // A missing required child breaks out to the error below.
    int id;
    // On a failed lookup id still holds O7, which the code below turns into its resource name.
    missingId: {
      id = R.id.O7;
      BorderImageView borderImage = ViewBindings.findChildViewById(rootView, id);
      if (borderImage == null) {
        break missingId;
      }

      // A root that is not a RelativeLayout throws ClassCastException here, even though the child
      // was found.
      return new RelativeBorderImageBinding((RelativeLayout) rootView, borderImage);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
