/*
 * Binds a layout rooted in a HorizontalScrollView that wraps a single vertical text view. inflate
 * creates the tree from R.layout.J4 and calls bind. bind either finds that one view and returns
 * the binding or throws, naming its id.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.solranor.im.R;
import com.solranor.widgets.VerticalTextView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

/**
 * An implementation of {@link ViewBinding} for layouts.
 */
public final class SingleLabelScrollBinding implements ViewBinding {
  @NonNull
  private final HorizontalScrollView rootView;

  @NonNull
  public final VerticalTextView labelText;

  private SingleLabelScrollBinding(@NonNull HorizontalScrollView rootView,
      @NonNull VerticalTextView labelText) {
    this.rootView = rootView;
    this.labelText = labelText;
  }

  @Override
  @NonNull
  public HorizontalScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static SingleLabelScrollBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes no parent, so no container's layout params are applied and the root is left detached
    // for the caller to place.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SingleLabelScrollBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is told not to attach so that it returns the scroll view itself. The manual
    // addView then handles attachment, which needs a non-null parent.
    View root = inflater.inflate(R.layout.J4, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SingleLabelScrollBinding bind(@NonNull View rootView) {
    // Each lookup breaks out with the id of the first missing view.
    int id;
    missingId: {
      id = R.id.F8;
      // There is only one lookup, so when it fails the message always names R.id.F8.
      VerticalTextView labelText = ViewBindings.findChildViewById(rootView, id);
      if (labelText == null) {
        break missingId;
      }

      // The root must be a HorizontalScrollView for this cast to succeed; otherwise it throws
      // ClassCastException.
      return new SingleLabelScrollBinding((HorizontalScrollView) rootView, labelText);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
