/*
 * Turns one layout resource into an object holding its LinearLayout root and one VerticalButton
 * child. inflate builds the tree and passes the root to bind. bind looks up the single child by id
 * and throws, without building the binding, when that child is absent.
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
import com.solranor.widgets.VerticalButton;

public final class VerticalButtonBinding2 implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final VerticalButton verticalButton;

  private VerticalButtonBinding2(@NonNull final LinearLayout rootView,
      @NonNull final VerticalButton verticalButton) {
    this.rootView = rootView;
    this.verticalButton = verticalButton;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static VerticalButtonBinding2 inflate(@NonNull final LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static VerticalButtonBinding2 inflate(@NonNull final LayoutInflater inflater,
      @Nullable final ViewGroup parent, final boolean attachToParent) {
    // The parent supplies layout params for the root, while false keeps the inflater returning the
    // root itself. Attaching happens afterwards through addView, which needs a non-null parent
    // when attachToParent is true.
    final View root = inflater.inflate(R.layout.J5, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static VerticalButtonBinding2 bind(@NonNull final View rootView) {
    // Each lookup leaves the block with the id of the first view that is missing.
    int id;
    missingId: {
      id = R.id.Q0;
      // Only the root's descendants are searched. A view with this id but a different class throws
      // ClassCastException at this assignment.
      final VerticalButton verticalButton = ViewBindings.findChildViewById(rootView, id);
      if (verticalButton == null) {
        break missingId;
      }

      // The root must be a LinearLayout, or this cast fails after the child was found.
      return new VerticalButtonBinding2((LinearLayout) rootView, verticalButton);
    }
    final String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
