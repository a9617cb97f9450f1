/*
 * Binds a layout whose LinearLayout root holds an ImageView and a VerticalTextView. bind finds the
 * two children by id, icon first, and the first one missing aborts with an exception naming its
 * id. inflate creates the layout and hands it to bind.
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

public final class LinearIconLabelBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView icon;

  @NonNull
  public final VerticalTextView label;

  /**
   * Private; only bind creates instances, after both children have been found.
   */
  private LinearIconLabelBinding(@NonNull LinearLayout rootView, @NonNull ImageView icon,
      @NonNull VerticalTextView label) {
    this.rootView = rootView;
    this.icon = icon;
    this.label = label;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LinearIconLabelBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LinearIconLabelBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false, so the root is added to parent only by the explicit addView, and that
    // call needs a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.v5, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LinearIconLabelBinding bind(@NonNull View rootView) {
    // Breaks out with id set to the first missing child view.
    int id;
    missingId: {
      // icon is checked before label, so if both are missing the exception names icon's id.
      id = R.id.T9;
      ImageView icon = ViewBindings.findChildViewById(rootView, id);
      if (icon == null) {
        break missingId;
      }

      id = R.id.U9;
      VerticalTextView label = ViewBindings.findChildViewById(rootView, id);
      if (label == null) {
        break missingId;
      }

      // The root is cast only after both lookups, so a missing child is reported ahead of a wrong
      // root type.
      return new LinearIconLabelBinding((LinearLayout) rootView, icon, label);
    }
    // Builds the message from the resource name of whichever id was stored before the break.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
