/*
 * Wraps an inflated layout whose root is a LinearLayout and exposes its button, its image and two
 * vertical text views as fields. Either inflate overload builds the view tree from R.layout.j2 and
 * passes it to bind. bind resolves each child by id once and stores the results, so callers read
 * the fields instead of repeating lookups. bind can also be called directly on a view that was
 * inflated elsewhere.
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
 * An implementation of {@link ViewBinding} for layouts.
 */
public final class ButtonPanelBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final VerticalButton actionButton;

  @NonNull
  public final ImageView iconImage;

  @NonNull
  public final VerticalTextView labelFirst;

  @NonNull
  public final VerticalTextView labelSecond;

  /**
   * Only bind calls this, and only after every lookup has succeeded, so none of these fields is
   * ever null.
   */
  private ButtonPanelBinding(@NonNull LinearLayout rootView, @NonNull VerticalButton actionButton,
      @NonNull ImageView iconImage, @NonNull VerticalTextView labelFirst,
      @NonNull VerticalTextView labelSecond) {
    this.rootView = rootView;
    this.actionButton = actionButton;
    this.iconImage = iconImage;
    this.labelFirst = labelFirst;
    this.labelSecond = labelSecond;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ButtonPanelBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes no parent, so the root gets no layout params from a container and stays detached
    // until the caller adds it.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ButtonPanelBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is always told not to attach, so it returns the new layout root rather than
    // parent, and the root is added by hand afterwards. A true attachToParent therefore needs a
    // non-null parent.
    View root = inflater.inflate(R.layout.j2, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ButtonPanelBinding bind(@NonNull View rootView) {
    // Each lookup breaks out with the id of the first missing view.
    int id;
    missingId: {
      id = R.id.U;
      VerticalButton actionButton = ViewBindings.findChildViewById(rootView, id);
      if (actionButton == null) {
        break missingId;
      }

      id = R.id.X3;
      ImageView iconImage = ViewBindings.findChildViewById(rootView, id);
      if (iconImage == null) {
        break missingId;
      }

      id = R.id.Y3;
      VerticalTextView labelFirst = ViewBindings.findChildViewById(rootView, id);
      if (labelFirst == null) {
        break missingId;
      }

      id = R.id.a4;
      VerticalTextView labelSecond = ViewBindings.findChildViewById(rootView, id);
      if (labelSecond == null) {
        break missingId;
      }

      // The cast needs the root to be a LinearLayout; any other root type throws
      // ClassCastException here.
      return new ButtonPanelBinding((LinearLayout) rootView, actionButton, iconImage, labelFirst,
          labelSecond);
    }
    // Example: if the button and image are found but R.id.Y3 is not, id still holds R.id.Y3 at
    // this point, so the message names that resource and R.id.a4 is never looked up.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
