/*
 * Binds a layout rooted at a LinearLayout that holds a VerticalButton, a VerticalGridView and
 * three VerticalTextViews. The inflate methods build the view tree and hand its root to bind. bind
 * looks up each child by id in a fixed order and throws a NullPointerException naming the first
 * missing one; otherwise it keeps all five in final public fields. The one-argument inflate
 * creates a detached tree with no parent.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.solranor.im.R;
import com.solranor.im.components.VerticalGridView;
import com.solranor.widgets.VerticalButton;
import com.solranor.widgets.VerticalTextView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class ButtonGridBinding implements ViewBinding {
  /**
   * The same object as the view passed to bind, cast to LinearLayout.
   */
  @NonNull
  private final LinearLayout root;

  @NonNull
  public final VerticalButton button;

  @NonNull
  public final VerticalTextView titleText;

  @NonNull
  public final VerticalGridView gridView;

  @NonNull
  public final VerticalTextView firstText;

  @NonNull
  public final VerticalTextView secondText;

  private ButtonGridBinding(@NonNull LinearLayout root, @NonNull VerticalButton button,
      @NonNull VerticalTextView titleText, @NonNull VerticalGridView gridView,
      @NonNull VerticalTextView firstText, @NonNull VerticalTextView secondText) {
    this.root = root;
    this.button = button;
    this.titleText = titleText;
    this.gridView = gridView;
    this.firstText = firstText;
    this.secondText = secondText;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return root;
  }

  @NonNull
  public static ButtonGridBinding bind(@NonNull View rootView) {
    // Breaks out to the error below as soon as a required view is missing.
    int id;
    // Lookups run in field order and id holds the one last tried, so the thrown message names the
    // first child that is absent.
    missingId: {
      id = R.id.J0;
      VerticalButton button = ViewBindings.findChildViewById(rootView, id);
      if (button == null) {
        break missingId;
      }

      id = R.id.y7;
      VerticalTextView titleText = ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      id = R.id.C7;
      VerticalGridView gridView = ViewBindings.findChildViewById(rootView, id);
      if (gridView == null) {
        break missingId;
      }

      id = R.id.D7;
      VerticalTextView firstText = ViewBindings.findChildViewById(rootView, id);
      if (firstText == null) {
        break missingId;
      }

      id = R.id.E7;
      VerticalTextView secondText = ViewBindings.findChildViewById(rootView, id);
      if (secondText == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the root view is not a LinearLayout.
      return new ButtonGridBinding((LinearLayout) rootView, button, titleText, gridView, firstText, secondText);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }

  /**
   * Inflates without a parent, so the root is not attached and gets no layout params from a
   * parent.
   */
  @NonNull
  public static ButtonGridBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ButtonGridBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attachToRoot false lets the inflater build the root's layout params for
    // the parent's type and leaves attachment to the step below.
    View root = inflater.inflate(R.layout.q4, parent, false);
    // attachToParent true needs a non-null parent, because addView is called on it directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }
}
