/*
 * Gives typed access to a layout rooted in a LinearLayout that includes another layout under
 * R.id.gc. bind finds that included view and wraps it in its own VerticalTextBinding15, so callers
 * reach the nested views through the includedLayout field rather than through a plain view.
 * inflate builds the tree from R.layout.C2 and then relies on bind.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.solranor.im.R;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class IncludedLinearBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * This field holds a nested binding rather than a view; the included layout's root is available
   * through its getRoot.
   */
  @NonNull
  public final VerticalTextBinding15 includedLayout;

  private IncludedLinearBinding(@NonNull LinearLayout rootView,
      @NonNull VerticalTextBinding15 includedLayout) {
    this.rootView = rootView;
    this.includedLayout = includedLayout;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static IncludedLinearBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static IncludedLinearBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.C2, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static IncludedLinearBinding bind(@NonNull View rootView) {
    // Breaks out with the ID of the first required view that is missing.
    int id;
    missingId: {
      id = R.id.gc;
      // The lookup returns a plain View because the included root is handed on to the nested
      // binding, which applies its own typing and checks.
      View includedLayout = ViewBindings.findChildViewById(rootView, id);
      if (includedLayout == null) {
        break missingId;
      }
      // The nested bind runs only after the null check, so it always receives the view that was
      // found; any failure inside it propagates from this call.
      VerticalTextBinding15 binding_includedLayout = VerticalTextBinding15.bind(includedLayout);

      return new IncludedLinearBinding((LinearLayout) rootView, binding_includedLayout);
    }
    // Only a missing R.id.gc is reported here; problems inside the included layout are not caught
    // at this level.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
