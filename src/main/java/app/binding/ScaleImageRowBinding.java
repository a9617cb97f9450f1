/*
 * Holds typed references to a ScaleImageView and two VerticalTextViews inside a
 * LinearLayout-rooted layout. Callers obtain it from inflate, which inflates the layout,
 * optionally attaches it and then calls bind, or from bind directly on a view already inflated
 * from that layout. bind requires all three children and throws otherwise.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.solranor.im.R;
import com.solranor.im.components.ScaleImageView;
import com.solranor.widgets.VerticalTextView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class ScaleImageRowBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ScaleImageView scaleImage;

  @NonNull
  public final VerticalTextView firstText;

  @NonNull
  public final VerticalTextView secondText;

  private ScaleImageRowBinding(@NonNull LinearLayout rootView, @NonNull ScaleImageView scaleImage,
      @NonNull VerticalTextView firstText, @NonNull VerticalTextView secondText) {
    this.rootView = rootView;
    this.scaleImage = scaleImage;
    this.firstText = firstText;
    this.secondText = secondText;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ScaleImageRowBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ScaleImageRowBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is told not to attach, so its return value is the inflated root itself, which
    // bind casts to LinearLayout; when attaching is requested, addView does it afterwards.
    View root = inflater.inflate(R.layout.F0, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ScaleImageRowBinding bind(@NonNull View rootView) {
    // On the first missing child view, break out and report its id.
    int id;
    // If the scale image is found but the first text view is not, id was last set to R.id.sc, so
    // that name ends up in the exception.
    missingId: {
      id = R.id.d4;
      ScaleImageView scaleImage = ViewBindings.findChildViewById(rootView, id);
      if (scaleImage == null) {
        break missingId;
      }

      id = R.id.sc;
      VerticalTextView firstText = ViewBindings.findChildViewById(rootView, id);
      if (firstText == null) {
        break missingId;
      }

      id = R.id.Tc;
      VerticalTextView secondText = ViewBindings.findChildViewById(rootView, id);
      if (secondText == null) {
        break missingId;
      }

      return new ScaleImageRowBinding((LinearLayout) rootView, scaleImage, firstText, secondText);
    }
    // Resolving the name happens only on this failure path, so successful binds never touch
    // Resources.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
