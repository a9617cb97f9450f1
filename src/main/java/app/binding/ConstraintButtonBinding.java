/*
 * Holds typed references to a ConstraintLayout root and its three required children: an
 * ImageButton, an ImageView and a VerticalTextView. Both inflate overloads build the view tree and
 * pass its root to bind, which finds each child by ID and builds the instance. bind can also be
 * called directly on a tree inflated elsewhere. The binding keeps no state beyond the final fields
 * set in the constructor.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.solranor.im.R;
import com.solranor.widgets.VerticalTextView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class ConstraintButtonBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageButton button;

  @NonNull
  public final ImageView imageView;

  @NonNull
  public final VerticalTextView verticalText;

  private ConstraintButtonBinding(@NonNull ConstraintLayout rootView, @NonNull ImageButton button,
      @NonNull ImageView imageView, @NonNull VerticalTextView verticalText) {
    this.rootView = rootView;
    this.button = button;
    this.imageView = imageView;
    this.verticalText = verticalText;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ConstraintButtonBinding inflate(@NonNull LayoutInflater inflater) {
    // A null parent leaves the inflated root detached, with no layout params taken from a parent.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ConstraintButtonBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attachToRoot false lets the inflater create layout params that suit the
    // parent without adding the view. The addView below does the attaching, so parent must be
    // non-null whenever attachToParent is true.
    View root = inflater.inflate(R.layout.B1, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ConstraintButtonBinding bind(@NonNull View rootView) {
    // A missing required child breaks out to the error below.
    int id;
    // id is set before each lookup, so when a lookup returns null and breaks out, id names that
    // child. Children are checked in the order a3, f3, F9. For example, if a3 is found but f3 is
    // not, the error names f3 and F9 is never searched.
    missingId: {
      id = R.id.a3;
      ImageButton button = ViewBindings.findChildViewById(rootView, id);
      if (button == null) {
        break missingId;
      }

      id = R.id.f3;
      ImageView imageView = ViewBindings.findChildViewById(rootView, id);
      if (imageView == null) {
        break missingId;
      }

      id = R.id.F9;
      VerticalTextView verticalText = ViewBindings.findChildViewById(rootView, id);
      if (verticalText == null) {
        break missingId;
      }

      // The cast runs only after all three children are found; a root that is not a
      // ConstraintLayout throws ClassCastException here.
      return new ConstraintButtonBinding((ConstraintLayout) rootView, button, imageView,
          verticalText);
    }
    // getResourceName turns the integer ID into its full "package:type/entry" name for the
    // exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
