/*
 * Gives typed access to an ImageView and a divider view under a ConstraintLayout root. inflate
 * builds the tree from its layout resource and passes it to bind. bind finds the icon, then the
 * divider, and fails on the first one that is absent.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.solranor.im.R;

/** View binding for the {@code R.layout.u0} layout file. */
public final class ImageItemBinding2 implements ViewBinding {
  @NonNull
  private final ConstraintLayout root;

  @NonNull
  public final ImageView icon;

  @NonNull
  public final View divider;

  private ImageItemBinding2(@NonNull ConstraintLayout root, @NonNull ImageView icon,
      @NonNull View divider) {
    this.root = root;
    this.icon = icon;
    this.divider = divider;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return root;
  }

  @NonNull
  public static ImageItemBinding2 inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ImageItemBinding2 inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is given for layout params only; attaching happens in addView, so attachToParent
    // true requires a non-null parent.
    View root = inflater.inflate(R.layout.u0, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ImageItemBinding2 bind(@NonNull View rootView) {
    // Records which lookup is under way so the error can name the missing view.
    int id;
    missingId: {
      id = R.id.J7;
      ImageView icon = ViewBindings.findChildViewById(rootView, id);
      if (icon == null) {
        break missingId;
      }

      id = R.id.R9;
      View divider = ViewBindings.findChildViewById(rootView, id);
      if (divider == null) {
        break missingId;
      }

      // Casts the root to ConstraintLayout; any other root type throws ClassCastException.
      return new ImageItemBinding2((ConstraintLayout) rootView, icon, divider);
    }
    // Only a break reaches this point; the resource name of the failed ID goes into the exception
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
