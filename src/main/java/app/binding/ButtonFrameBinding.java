/*
 * Binds a FrameLayout root to its button and its LinearLayout container. Both inflate overloads
 * pass the new root to bind, which looks up the button before the container and throws with the
 * resource name of the first one missing.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.solranor.im.R;

public final class ButtonFrameBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final Button button;

  @NonNull
  public final LinearLayout container;

  /**
   * Private, so every instance comes from bind after both lookups have returned non-null views.
   */
  private ButtonFrameBinding(@NonNull FrameLayout rootView, @NonNull Button button,
      @NonNull LinearLayout container) {
    this.rootView = rootView;
    this.button = button;
    this.container = container;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ButtonFrameBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ButtonFrameBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.e2, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ButtonFrameBinding bind(@NonNull View rootView) {
    // Each lookup breaks out with the id of the first missing view.
    int id;
    missingId: {
      id = R.id.L0;
      Button button = ViewBindings.findChildViewById(rootView, id);
      if (button == null) {
        break missingId;
      }

      id = R.id.g2;
      // The lookup's result is cast to LinearLayout on assignment, so a view of another type at
      // this id fails with ClassCastException rather than returning null.
      LinearLayout container = ViewBindings.findChildViewById(rootView, id);
      if (container == null) {
        break missingId;
      }

      // Reached only when both views exist; a root that is not a FrameLayout fails the cast here.
      return new ButtonFrameBinding((FrameLayout) rootView, button, container);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
