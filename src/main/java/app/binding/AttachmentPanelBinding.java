/*
 * Wraps a horizontally scrolling panel that holds a grid, a button and a label, giving callers
 * typed fields in place of repeated view lookups. Both inflate overloads end in bind, which
 * returns a binding only when all three views are found and otherwise throws with the first
 * missing id.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.solranor.im.R;
import com.solranor.im.components.AttachGridView;
import com.solranor.widgets.VerticalButton;
import com.solranor.widgets.VerticalTextView;

public final class AttachmentPanelBinding implements ViewBinding {
  @NonNull
  private final HorizontalScrollView rootView;

  @NonNull
  public final AttachGridView gridView;

  @NonNull
  public final VerticalButton actionButton;

  @NonNull
  public final VerticalTextView labelView;

  private AttachmentPanelBinding(@NonNull HorizontalScrollView rootView,
      @NonNull AttachGridView gridView, @NonNull VerticalButton actionButton,
      @NonNull VerticalTextView labelView) {
    this.rootView = rootView;
    this.gridView = gridView;
    this.actionButton = actionButton;
    this.labelView = labelView;
  }

  @Override
  @NonNull
  public HorizontalScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static AttachmentPanelBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AttachmentPanelBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating against the parent with attachToRoot false lets the parent's layout parameters
    // apply while the view stays detached; a true attachToParent needs a non-null parent for the
    // addView below.
    View root = inflater.inflate(R.layout.E1, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AttachmentPanelBinding bind(@NonNull View rootView) {
    // Each lookup breaks out with the id of the first missing view.
    int id;
    // If the grid is found but the button is absent, id still holds the button's id at the break,
    // so the thrown message names the button and the label is never looked up.
    missingId: {
      id = R.id.m;
      AttachGridView gridView = ViewBindings.findChildViewById(rootView, id);
      if (gridView == null) {
        break missingId;
      }

      id = R.id.Ya;
      VerticalButton actionButton = ViewBindings.findChildViewById(rootView, id);
      if (actionButton == null) {
        break missingId;
      }

      id = R.id.xc;
      VerticalTextView labelView = ViewBindings.findChildViewById(rootView, id);
      if (labelView == null) {
        break missingId;
      }

      // Throws ClassCastException when bind gets a root that is not a HorizontalScrollView.
      return new AttachmentPanelBinding((HorizontalScrollView) rootView, gridView, actionButton,
          labelView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
