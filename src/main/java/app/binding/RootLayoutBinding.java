/*
 * Wraps a layout whose only bound view is its LinearLayout root; bind checks the root for null and
 * casts it, with no child lookups.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.solranor.im.R;

/** View binding for the {@code R.layout.u} layout file. */
public final class RootLayoutBinding implements ViewBinding {
  @NonNull
  private final LinearLayout root;

  private RootLayoutBinding(@NonNull LinearLayout root) {
    this.root = root;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return root;
  }

  @NonNull
  public static RootLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static RootLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed for layout params only; addView attaches afterwards, so attachToParent
    // true needs a non-null parent.
    View root = inflater.inflate(R.layout.u, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RootLayoutBinding bind(@NonNull View rootView) {
    // Without this check a null root would pass the cast and be stored as the root.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    return new RootLayoutBinding((LinearLayout) rootView);
  }
}
