/*
 * Gives typed access to a LinearLayout-rooted layout containing an ImageView, a
 * BainuVerticalButton and two VerticalTextViews. Inflating through either inflate overload and
 * calling bind on an existing root both pass through bind, which resolves the four children by id
 * before the private constructor stores them.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.solranor.im.R;
import com.solranor.im.components.BainuVerticalButton;
import com.solranor.widgets.VerticalTextView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class ButtonRowBinding2 implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView image;

  @NonNull
  public final BainuVerticalButton button;

  @NonNull
  public final VerticalTextView firstText;

  @NonNull
  public final VerticalTextView secondText;

  private ButtonRowBinding2(@NonNull LinearLayout rootView, @NonNull ImageView image,
      @NonNull BainuVerticalButton button, @NonNull VerticalTextView firstText,
      @NonNull VerticalTextView secondText) {
    this.rootView = rootView;
    this.image = image;
    this.button = button;
    this.firstText = firstText;
    this.secondText = secondText;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ButtonRowBinding2 inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root is inflated without parent-derived layout params and stays
    // unattached, so callers add it to a hierarchy themselves.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ButtonRowBinding2 inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.F, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ButtonRowBinding2 bind(@NonNull View rootView) {
    // On the first missing child view, break out and report its id.
    int id;
    // Each lookup searches under rootView, not rootView itself. The first null breaks out with id
    // still set to that view's id, so a root lacking both the button and secondText reports only
    // R.id.Za.
    missingId: {
      id = R.id.s4;
      ImageView image = ViewBindings.findChildViewById(rootView, id);
      if (image == null) {
        break missingId;
      }

      id = R.id.Za;
      BainuVerticalButton button = ViewBindings.findChildViewById(rootView, id);
      if (button == null) {
        break missingId;
      }

      id = R.id.nd;
      VerticalTextView firstText = ViewBindings.findChildViewById(rootView, id);
      if (firstText == null) {
        break missingId;
      }

      id = R.id.Kd;
      VerticalTextView secondText = ViewBindings.findChildViewById(rootView, id);
      if (secondText == null) {
        break missingId;
      }

      return new ButtonRowBinding2((LinearLayout) rootView, image, button, firstText, secondText);
    }
    // getResourceName maps the int id back to its resource name so the exception text identifies
    // the view; it runs only on the failure path.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
