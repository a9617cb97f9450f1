/*
 * Binds a layout that is inflated straight into a caller-supplied parent, so the parent itself
 * serves as the binding's root. Inflate adds the layout's views to the parent and then runs bind
 * on the parent. Bind finds the single required LinearLayout child.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;

import com.solranor.im.R;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class HeaderContainerBinding implements ViewBinding {
  @NonNull
  private final View rootView;

  @NonNull
  public final LinearLayout container;

  /**
   * The root is kept as a plain View because it is whatever container was passed in, not a type
   * fixed by this layout.
   */
  private HeaderContainerBinding(@NonNull View rootView, @NonNull LinearLayout container) {
    this.rootView = rootView;
    this.container = container;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static HeaderContainerBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.z5;
      LinearLayout container = ViewBindings.findChildViewById(rootView, id);
      if (container == null) {
        break missingId;
      }

      return new HeaderContainerBinding(rootView, container);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }

  @NonNull
  public static HeaderContainerBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    // The explicit check makes a null parent fail with a clear message before inflation. Without a
    // parent there would be nothing to add the views to.
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    // With a non-null root, this two-argument inflate attaches the inflated content to the parent.
    inflater.inflate(R.layout.X0, parent);
    // The parent is bound rather than an inflated root, so the child lookup searches the views
    // that were just added to it.
    return bind(parent);
  }
}
