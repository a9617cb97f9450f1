/*
 * Binds layout R.layout.z3, whose root is a FrameLayout, to the single ImageView it must contain.
 * inflate creates the tree without attaching it, optionally adds it to the given parent, and hands
 * the root to bind. bind looks up R.id.wb and either wraps root and image in a new binding or
 * throws a NullPointerException that names that ID.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.solranor.im.R;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class FrameImageBinding5 implements ViewBinding {

  @NonNull
  private final FrameLayout root;

  @NonNull
  public final ImageView image;

  private FrameImageBinding5(@NonNull FrameLayout rootView, @NonNull ImageView image) {
    this.root = rootView;
    this.image = image;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return root;
  }

  @NonNull
  public static FrameImageBinding5 inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FrameImageBinding5 inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Because attaching is done by hand after inflation, the inflated view itself is the root
    // passed to bind; attachToParent true needs a non-null parent.
    View root = inflater.inflate(R.layout.z3, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FrameImageBinding5 bind(@NonNull View rootView) {
    // A missing child view breaks out to the error below.
    int id;
    // With only one lookup, any failure reports R.id.wb.
    missingId: {
      id = R.id.wb;
      ImageView image = ViewBindings.findChildViewById(rootView, id);
      if (image == null) {
        break missingId;
      }

      // Throws ClassCastException if the layout root is not a FrameLayout.
      return new FrameImageBinding5((FrameLayout) rootView, image);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
