/*
 * Binds layout R.layout.Z3, a LinearLayout root, to an ImageButton and a VerticalTextView inside
 * it. inflate creates the tree unattached, adds it to the parent when asked, and calls bind on the
 * root. bind finds R.id.M5 and then R.id.O5, and throws a NullPointerException naming the first
 * one that is missing. On success the binding keeps the root and both children.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import com.solranor.im.R;
import com.solranor.widgets.VerticalTextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class ImageButtonTextBinding implements ViewBinding {

  @NonNull
  private final LinearLayout root;

  @NonNull
  public final ImageButton button;

  @NonNull
  public final VerticalTextView text;

  private ImageButtonTextBinding(@NonNull LinearLayout rootView, @NonNull ImageButton button,
      @NonNull VerticalTextView text) {
    this.root = rootView;
    this.button = button;
    this.text = text;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return root;
  }

  @NonNull
  public static ImageButtonTextBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ImageButtonTextBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaching is done separately with addView, so attachToParent true with a null parent fails
    // there.
    View root = inflater.inflate(R.layout.Z3, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ImageButtonTextBinding bind(@NonNull View rootView) {
    // A missing child view breaks out to the error below.
    int id;
    // Once R.id.M5 is found, id moves on to R.id.O5 before its lookup, so a failure there reports
    // R.id.O5.
    missingId: {
      id = R.id.M5;
      ImageButton button = ViewBindings.findChildViewById(rootView, id);
      if (button == null) {
        break missingId;
      }

      id = R.id.O5;
      VerticalTextView text = ViewBindings.findChildViewById(rootView, id);
      if (text == null) {
        break missingId;
      }

      // Throws ClassCastException if the root is not a LinearLayout.
      return new ImageButtonTextBinding((LinearLayout) rootView, button, text);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
