/*
 * Gives typed access to layout n2, a LinearLayout root that holds one BorderImageView and one
 * VerticalTextView. Both inflate overloads end in bind, which finds the two children by ID and
 * either returns the binding or throws an exception naming the first ID it could not find.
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
import com.solranor.widgets.VerticalTextView;

public final class ItemBorderedImageBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final BorderImageView borderImage;

  @NonNull
  public final VerticalTextView label;

  private ItemBorderedImageBinding(@NonNull LinearLayout rootView,
      @NonNull BorderImageView borderImage, @NonNull VerticalTextView label) {
    this.rootView = rootView;
    this.borderImage = borderImage;
    this.label = label;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemBorderedImageBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemBorderedImageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is used only for layout params here, and attaching happens below, so
    // attachToParent true with a null parent fails at addView.
    View root = inflater.inflate(R.layout.n2, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemBorderedImageBinding bind(@NonNull View rootView) {
    // Holds the ID of the current lookup: if f3 is missing, the exception names f3 and F9 is never
    // searched.
    int id;
    missingId: {
      id = R.id.f3;
      BorderImageView borderImage = ViewBindings.findChildViewById(rootView, id);
      if (borderImage == null) {
        break missingId;
      }

      id = R.id.F9;
      VerticalTextView label = ViewBindings.findChildViewById(rootView, id);
      if (label == null) {
        break missingId;
      }

      // The cast requires the layout's top element to be a LinearLayout.
      return new ItemBorderedImageBinding((LinearLayout) rootView, borderImage, label);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
