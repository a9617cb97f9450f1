/*
 * Wraps a LinearLayout root and one required BorderImageView found by the ID O. Both inflate
 * overloads go through bind, so an inflated tree and a tree passed straight to bind are checked
 * the same way.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.solranor.im.R;
import com.solranor.im.components.BorderImageView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class LinearBorderImageBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final BorderImageView borderImage;

  private LinearBorderImageBinding(@NonNull LinearLayout rootView,
      @NonNull BorderImageView borderImage) {
    this.rootView = rootView;
    this.borderImage = borderImage;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LinearBorderImageBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LinearBorderImageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater uses parent only for layout params; the attaching is done by hand below, so
    // with attachToParent true a null parent throws.
    View root = inflater.inflate(R.layout.C, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LinearBorderImageBinding bind(@NonNull View rootView) {
    // A missing required child breaks out to the error below.
    int id;
    // A null result from findChildViewById means the ID was not found; the break sends control to
    // the exception that reports it.
    missingId: {
      id = R.id.O;
      BorderImageView borderImage = ViewBindings.findChildViewById(rootView, id);
      if (borderImage == null) {
        break missingId;
      }

      // The root is cast to LinearLayout only after the child is found; any other root type throws
      // ClassCastException.
      return new LinearBorderImageBinding((LinearLayout) rootView, borderImage);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
