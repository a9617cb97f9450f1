/*
 * Binds the toolbar layout, a LinearLayout root with three ImageButtons. inflate builds the tree
 * and passes it to bind, which casts the root, then finds the left, center and right buttons in
 * that order and throws naming the first id it cannot find.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.solranor.im.R;

public final class ToolbarBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    /**
     * Same object as rootView, because bind passes the cast root into both slots.
     */
    @NonNull
    public final LinearLayout toolbar;

    @NonNull
    public final ImageButton leftButton;

    @NonNull
    public final ImageButton centerButton;

    @NonNull
    public final ImageButton rightButton;

    private ToolbarBinding(@NonNull LinearLayout rootView, @NonNull LinearLayout toolbar,
        @NonNull ImageButton leftButton, @NonNull ImageButton centerButton,
        @NonNull ImageButton rightButton) {
      this.rootView = rootView;
      this.toolbar = toolbar;
      this.leftButton = leftButton;
      this.centerButton = centerButton;
      this.rightButton = rightButton;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
      return rootView;
    }

    @NonNull
    public static ToolbarBinding inflate(@NonNull LayoutInflater inflater) {
      return inflate(inflater, null, false);
    }

    @NonNull
    public static ToolbarBinding inflate(@NonNull LayoutInflater inflater,
        @Nullable ViewGroup parent, boolean attachToParent) {
      // With false, parent supplies layout parameters but attaching happens below, which needs a
      // non-null parent when attachToParent is true.
      View root = inflater.inflate(R.layout.toolbar, parent, false);
      if (attachToParent) {
        parent.addView(root);
      }
      return bind(root);
    }

    @NonNull
    public static ToolbarBinding bind(@NonNull View rootView) {
      int id;
      missingId: {
        // Casting first means a root of another type throws ClassCastException before any button
        // lookup.
        LinearLayout toolbar = (LinearLayout) rootView;

        // id is set before each lookup so that a break leaves it naming the missing button;
        // without center_button, the lookups stop there and right_button is never searched.
        id = R.id.left_button;
        ImageButton leftButton = ViewBindings.findChildViewById(rootView, id);
        if (leftButton == null) {
          break missingId;
        }

        id = R.id.center_button;
        ImageButton centerButton = ViewBindings.findChildViewById(rootView, id);
        if (centerButton == null) {
          break missingId;
        }

        id = R.id.right_button;
        ImageButton rightButton = ViewBindings.findChildViewById(rootView, id);
        if (rightButton == null) {
          break missingId;
        }

        // toolbar fills both the rootView and toolbar parameters.
        return new ToolbarBinding(toolbar, toolbar, leftButton, centerButton, rightButton);
      }
      String missingId = rootView.getResources().getResourceName(id);
      throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
