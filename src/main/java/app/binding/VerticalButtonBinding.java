/*
 * Binds a RelativeLayout-rooted layout with one VerticalButton. inflate builds the view from a
 * layout resource and passes it to bind, which finds the button by id. The resulting binding
 * exposes the button as a field and the layout through getRoot.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.solranor.im.R;
import com.solranor.widgets.VerticalButton;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class VerticalButtonBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  /**
   * Non-null whenever a binding exists, because bind throws before construction if the lookup
   * returns null.
   */
  @NonNull
  public final VerticalButton verticalButton;

  private VerticalButtonBinding(@NonNull RelativeLayout rootView,
      @NonNull VerticalButton verticalButton) {
    this.rootView = rootView;
    this.verticalButton = verticalButton;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static VerticalButtonBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static VerticalButtonBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated without attaching so that the optional addView below is the only place the view
    // joins parent.
    View root = inflater.inflate(R.layout.f4, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static VerticalButtonBinding bind(@NonNull View rootView) {
    // Look up each required child in turn; the first missing id is reported.
    int id;
    missingId: {
      id = R.id.x0;
      VerticalButton verticalButton = ViewBindings.findChildViewById(rootView, id);
      if (verticalButton == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the layout root is not a RelativeLayout.
      return new VerticalButtonBinding((RelativeLayout) rootView, verticalButton);
    }
    // Only R.id.x0 is looked up, so only its name can appear in the error.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
