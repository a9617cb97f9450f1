/*
 * Binds a HorizontalScrollView-rooted layout with a TopicVerticalEditText and two ImageButtons
 * named left and right. bind resolves the three children in the order edit text, left, right. The
 * first one absent stops the search, and its resource name goes into a NullPointerException. The
 * root is cast only after all three are found.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.solranor.im.R;
import com.solranor.im.components.TopicVerticalEditText;

public final class TopicEditBinding implements ViewBinding {
  @NonNull
  private final HorizontalScrollView rootView;

  @NonNull
  public final TopicVerticalEditText inputs;

  @NonNull
  public final ImageButton left;

  @NonNull
  public final ImageButton right;

  private TopicEditBinding(@NonNull HorizontalScrollView rootView,
      @NonNull TopicVerticalEditText inputs, @NonNull ImageButton left, @NonNull ImageButton right) {
    this.rootView = rootView;
    this.inputs = inputs;
    this.left = left;
    this.right = right;
  }

  @Override
  @NonNull
  public HorizontalScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static TopicEditBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static TopicEditBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only for layout params; addView attaches when the flag is true, which
    // throws if parent is null.
    View root = inflater.inflate(R.layout.N1, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TopicEditBinding bind(@NonNull View rootView) {
    // A missing child view breaks out with its id for the error below.
    int id;
    missingId: {
      // The edit text is checked first, so if both it and a button are missing the error names the
      // edit text.
      id = R.id.J1;
      TopicVerticalEditText inputs = ViewBindings.findChildViewById(rootView, id);
      if (inputs == null) {
        break missingId;
      }

      id = R.id.V2;
      ImageButton left = ViewBindings.findChildViewById(rootView, id);
      if (left == null) {
        break missingId;
      }

      id = R.id.X2;
      ImageButton right = ViewBindings.findChildViewById(rootView, id);
      if (right == null) {
        break missingId;
      }

      // All three children were found; a root of another type throws a ClassCastException here.
      return new TopicEditBinding((HorizontalScrollView) rootView, inputs, left, right);
    }
    // Resolves the failed id to its name, so the message shows the id's name rather than a number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
