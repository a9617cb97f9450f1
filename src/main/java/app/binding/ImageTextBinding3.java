/*
 * Finds an ImageView, an IgnoreOverTextView and a VerticalTextView under a LinearLayout root and
 * exposes them as fields. inflate builds the layout and passes its root to bind. bind can also be
 * used on its own for existing views; it checks the three IDs in turn and throws on the first one
 * that is absent.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.solranor.im.R;
import com.solranor.im.components.IgnoreOverTextView;
import com.solranor.widgets.VerticalTextView;

public final class ImageTextBinding3 implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView icon;

  @NonNull
  public final IgnoreOverTextView text;

  @NonNull
  public final VerticalTextView label;

  private ImageTextBinding3(@NonNull LinearLayout rootView, @NonNull ImageView icon,
      @NonNull IgnoreOverTextView text, @NonNull VerticalTextView label) {
    this.rootView = rootView;
    this.icon = icon;
    this.text = text;
    this.label = label;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  public static ImageTextBinding3 inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static ImageTextBinding3 inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent, when given, is used here only for layout params. Attaching is left to the flag check
    // below, and a true flag with a null parent throws NullPointerException there.
    View root = inflater.inflate(R.layout.p4, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static ImageTextBinding3 bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.r7;
      ImageView icon = ViewBindings.findChildViewById(rootView, id);
      if (icon == null) {
        break missingId;
      }

      id = R.id.y7;
      IgnoreOverTextView text = ViewBindings.findChildViewById(rootView, id);
      if (text == null) {
        break missingId;
      }

      id = R.id.E7;
      VerticalTextView label = ViewBindings.findChildViewById(rootView, id);
      if (label == null) {
        break missingId;
      }

      return new ImageTextBinding3((LinearLayout) rootView, icon, text, label);
    }
    // getResourceName turns the failing id into its resource name, so the message shows a readable
    // name rather than the raw integer.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
