/*
 * Binds layout N3, whose RelativeLayout root contains two VerticalTextViews, an ImageView and a
 * BorderImageView, and exposes each as a final field. inflate builds the view tree and delegates
 * to bind. bind looks the four children up in the order label, icon, borderImage, subLabel and
 * throws if any is absent. That lookup order decides which ID the error names when several are
 * missing.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.solranor.im.R;
import com.solranor.im.components.BorderImageView;
import com.solranor.widgets.VerticalTextView;

public final class ItemRelativeBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final VerticalTextView label;

  @NonNull
  public final ImageView icon;

  @NonNull
  public final BorderImageView borderImage;

  @NonNull
  public final VerticalTextView subLabel;

  /**
   * Parameters follow the same order as the lookups in bind, so the final call there passes its
   * locals straight through.
   */
  private ItemRelativeBinding(@NonNull RelativeLayout rootView, @NonNull VerticalTextView label,
      @NonNull ImageView icon, @NonNull BorderImageView borderImage,
      @NonNull VerticalTextView subLabel) {
    this.rootView = rootView;
    this.label = label;
    this.icon = icon;
    this.borderImage = borderImage;
    this.subLabel = subLabel;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemRelativeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemRelativeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // inflate never attaches the root itself; the attachToParent branch adds it afterwards, which
    // requires a non-null parent.
    View root = inflater.inflate(R.layout.N3, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemRelativeBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.e6;
      VerticalTextView label = ViewBindings.findChildViewById(rootView, id);
      if (label == null) {
        break missingId;
      }

      id = R.id.f6;
      ImageView icon = ViewBindings.findChildViewById(rootView, id);
      if (icon == null) {
        break missingId;
      }

      id = R.id.g6;
      BorderImageView borderImage = ViewBindings.findChildViewById(rootView, id);
      if (borderImage == null) {
        break missingId;
      }

      id = R.id.h6;
      VerticalTextView subLabel = ViewBindings.findChildViewById(rootView, id);
      if (subLabel == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the layout's top element is not a RelativeLayout,
      // even after all four lookups have succeeded.
      return new ItemRelativeBinding((RelativeLayout) rootView, label, icon, borderImage, subLabel);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
