/*
 * Binds layout R.layout.Z0, a LinearLayout root, to one ImageButton and one ImageView inside it.
 * inflate builds the tree detached, attaches it to the parent on request, and then calls bind on
 * the root. bind looks up R.id.H and then R.id.M3, and throws a NullPointerException naming
 * whichever is missing first. Otherwise it returns a binding that holds the root and both
 * children.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.solranor.im.R;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class ButtonRowBinding4 implements ViewBinding {

  @NonNull
  private final LinearLayout root;

  @NonNull
  public final ImageButton button;

  @NonNull
  public final ImageView image;

  private ButtonRowBinding4(@NonNull LinearLayout rootView, @NonNull ImageButton button,
      @NonNull ImageView image) {
    this.root = rootView;
    this.button = button;
    this.image = image;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return root;
  }

  @NonNull
  public static ButtonRowBinding4 inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ButtonRowBinding4 inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false here; attaching is done afterwards with addView, which fails if
    // attachToParent is true and parent is null.
    View root = inflater.inflate(R.layout.Z0, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ButtonRowBinding4 bind(@NonNull View rootView) {
    // A missing child view breaks out to the error below.
    int id;
    // If R.id.H is absent the check stops there and R.id.M3 is never searched, so the message
    // names R.id.H alone.
    missingId: {
      id = R.id.H;
      ImageButton button = ViewBindings.findChildViewById(rootView, id);
      if (button == null) {
        break missingId;
      }

      id = R.id.M3;
      ImageView image = ViewBindings.findChildViewById(rootView, id);
      if (image == null) {
        break missingId;
      }

      // Throws ClassCastException if the root is not a LinearLayout.
      return new ButtonRowBinding4((LinearLayout) rootView, button, image);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
