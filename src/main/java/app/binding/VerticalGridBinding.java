/*
 * Binds a LinearLayout-rooted layout whose single required child is a VerticalGridView. The
 * inflate overloads build the tree and delegate to bind. Bind finds the grid by id and wraps it,
 * or throws with the missing id's resource name.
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

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class VerticalGridBinding implements ViewBinding {
  @NonNull
  private final LinearLayout root;

  @NonNull
  public final VerticalGridView gridView;

  private VerticalGridBinding(@NonNull LinearLayout root, @NonNull VerticalGridView gridView) {
    this.root = root;
    this.gridView = gridView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return root;
  }

  @NonNull
  public static VerticalGridBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static VerticalGridBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is used only to build the root's layout params. The root is attached afterwards,
    // which requires a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.x4, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static VerticalGridBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // Only one child is required, so a failure here always reports R.id.B9.
      id = R.id.B9;
      VerticalGridView gridView = ViewBindings.findChildViewById(rootView, id);
      if (gridView == null) {
        break missingId;
      }

      // The root is cast to LinearLayout, which assumes that is the layout's top element type.
      return new VerticalGridBinding((LinearLayout) rootView, gridView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
