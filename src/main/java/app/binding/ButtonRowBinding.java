/*
 * Binds the LinearLayout row of R.layout.D4 to typed fields for an ImageView, two VerticalButtons
 * and a VerticalTextView. Every inflate path ends in bind, which can also be called on a tree
 * created elsewhere if it has the same IDs and a LinearLayout root. bind resolves the four
 * children one after another and throws a NullPointerException carrying the resource name of the
 * first missing ID. The binding holds only references and adds no behaviour to the views.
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
import com.solranor.widgets.VerticalButton;
import com.solranor.widgets.VerticalTextView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

/**
 * ViewBinding for layout/D4.xml — root is a LinearLayout holding an ImageView,
 * two VerticalButtons and a VerticalTextView.
 */
public final class ButtonRowBinding implements ViewBinding {

  @NonNull
  private final LinearLayout root;

  @NonNull
  public final ImageView icon;

  @NonNull
  public final VerticalButton button1;

  @NonNull
  public final VerticalTextView verticalText;

  @NonNull
  public final VerticalButton button2;

  private ButtonRowBinding(@NonNull LinearLayout root, @NonNull ImageView icon,
      @NonNull VerticalButton button1, @NonNull VerticalTextView verticalText,
      @NonNull VerticalButton button2) {
    this.root = root;
    this.icon = icon;
    this.button1 = button1;
    this.verticalText = verticalText;
    this.button2 = button2;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return root;
  }

  @NonNull
  public static ButtonRowBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the inflater does not create layout params from the root element's layout
    // attributes, so whoever adds the returned root must supply them.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ButtonRowBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is given only so layout params fit it; the view is added below only when
    // attachToParent is true, and then a null parent throws.
    View root = inflater.inflate(R.layout.D4, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ButtonRowBinding bind(@NonNull View rootView) {
    // Lookups run h3, H9, J9, K9 and stop at the first gap; e.g. with H9 and K9 both missing, the
    // exception names H9.
    @Nullable ImageView icon = ViewBindings.findChildViewById(rootView, R.id.h3);
    if (icon == null) {
      throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(R.id.h3));
    }
    @Nullable VerticalButton button1 = ViewBindings.findChildViewById(rootView, R.id.H9);
    if (button1 == null) {
      throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(R.id.H9));
    }
    @Nullable VerticalTextView verticalText = ViewBindings.findChildViewById(rootView, R.id.J9);
    if (verticalText == null) {
      throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(R.id.J9));
    }
    @Nullable VerticalButton button2 = ViewBindings.findChildViewById(rootView, R.id.K9);
    if (button2 == null) {
      throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(R.id.K9));
    }

    // A root that is not a LinearLayout makes this cast throw ClassCastException.
    return new ButtonRowBinding((LinearLayout) rootView, icon, button1, verticalText, button2);
  }
}
