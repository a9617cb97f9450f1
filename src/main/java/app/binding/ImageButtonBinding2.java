/*
 * Binds a merge layout, whose children go straight into a caller-supplied parent, so that parent
 * acts as the root. inflate requires the parent, inflates into it, and then lets bind find the
 * single ImageButton among its descendants.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import com.solranor.im.R;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

/**
 * ViewBinding for the merge layout layout/D0.xml — the parent it is inflated into is the root.
 */
public final class ImageButtonBinding2 implements ViewBinding {
  @NonNull
  private final View root;

  @NonNull
  public final ImageButton button;

  private ImageButtonBinding2(@NonNull View root, @NonNull ImageButton button) {
    this.root = root;
    this.button = button;
  }

  @Override
  @NonNull
  public View getRoot() {
    return root;
  }

  @NonNull
  public static ImageButtonBinding2 inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    // Casting or inflating does not catch a null parent early; this check throws a
    // NullPointerException naming "parent" before any inflation.
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    // The two-argument inflate attaches to the non-null parent, which a merge layout needs to
    // receive its children.
    inflater.inflate(R.layout.D0, parent);
    return bind(parent);
  }

  @NonNull
  public static ImageButtonBinding2 bind(@NonNull View rootView) {
    @Nullable ImageButton button = ViewBindings.findChildViewById(rootView, R.id.z4);
    if (button == null) {
      throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(R.id.z4));
    }

    // The root is kept as a plain View because the parent can be any ViewGroup.
    return new ImageButtonBinding2(rootView, button);
  }
}
