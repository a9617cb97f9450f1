/*
 * Exposes the ImageView and two VerticalTextViews of a layout rooted in a LinearLayout. inflate
 * and bind share one path: inflation produces the root, and bind looks the three children up by id
 * in a fixed order and hands them with the root to the private constructor, so no instance is
 * built with absent views.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.solranor.im.R;
import com.solranor.widgets.VerticalTextView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class LinearImageTextBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView image;

  @NonNull
  public final VerticalTextView firstText;

  @NonNull
  public final VerticalTextView secondText;

  private LinearImageTextBinding(@NonNull LinearLayout rootView, @NonNull ImageView image,
      @NonNull VerticalTextView firstText, @NonNull VerticalTextView secondText) {
    this.rootView = rootView;
    this.image = image;
    this.firstText = firstText;
    this.secondText = secondText;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LinearImageTextBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with a null parent and no attach, leaving the returned root detached from any
    // hierarchy.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LinearImageTextBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.E4, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LinearImageTextBinding bind(@NonNull View rootView) {
    // On the first missing child view, break out and report its id.
    int id;
    // Order matters for the error text: ids are tried as E1, F1, Y3, and the first one that
    // resolves to null is the one reported even if later ones are absent too.
    missingId: {
      id = R.id.E1;
      ImageView image = ViewBindings.findChildViewById(rootView, id);
      if (image == null) {
        break missingId;
      }

      id = R.id.F1;
      VerticalTextView firstText = ViewBindings.findChildViewById(rootView, id);
      if (firstText == null) {
        break missingId;
      }

      id = R.id.Y3;
      VerticalTextView secondText = ViewBindings.findChildViewById(rootView, id);
      if (secondText == null) {
        break missingId;
      }

      // The root is cast only here, after every child lookup has succeeded, so a wrong root type
      // surfaces as ClassCastException.
      return new LinearImageTextBinding((LinearLayout) rootView, image, firstText, secondText);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
