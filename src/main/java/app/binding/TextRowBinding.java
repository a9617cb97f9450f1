/*
 * Binds a LinearLayout-rooted row holding one plain View and three VerticalTextViews. inflate
 * creates the tree and hands it to bind. bind looks up the separator first and then the three
 * texts in order. All four must exist, and the first one missing is named in a
 * NullPointerException.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.solranor.im.R;
import com.solranor.widgets.VerticalTextView;

public final class TextRowBinding implements ViewBinding {
  @NonNull
  private final LinearLayout root;

  /**
   * Typed only as View, so nothing beyond View methods is available without a cast.
   */
  @NonNull
  public final View separator;

  @NonNull
  public final VerticalTextView firstText;

  @NonNull
  public final VerticalTextView secondText;

  @NonNull
  public final VerticalTextView thirdText;

  private TextRowBinding(@NonNull LinearLayout root, @NonNull View separator,
      @NonNull VerticalTextView firstText, @NonNull VerticalTextView secondText,
      @NonNull VerticalTextView thirdText) {
    this.root = root;
    this.separator = separator;
    this.firstText = firstText;
    this.secondText = secondText;
    this.thirdText = thirdText;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return root;
  }

  @NonNull
  public static TextRowBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static TextRowBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // attachToRoot is false so bind gets the row's LinearLayout; the parent, when given, only
    // supplies layout params unless attachToParent adds it below.
    View root = inflater.inflate(R.layout.I0, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TextRowBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; the first missing one is reported below.
    int id;
    // id is set before each lookup so a break leaves it on the failing view. Example: if the
    // separator and R.id.Kc are found but R.id.Lc is absent, the break fires at secondText,
    // R.id.gd is never searched, and the message names R.id.Lc.
    missingId: {
      id = R.id.Ua;
      View separator = ViewBindings.findChildViewById(rootView, id);
      if (separator == null) {
        break missingId;
      }

      id = R.id.Kc;
      VerticalTextView firstText = ViewBindings.findChildViewById(rootView, id);
      if (firstText == null) {
        break missingId;
      }

      id = R.id.Lc;
      VerticalTextView secondText = ViewBindings.findChildViewById(rootView, id);
      if (secondText == null) {
        break missingId;
      }

      id = R.id.gd;
      VerticalTextView thirdText = ViewBindings.findChildViewById(rootView, id);
      if (thirdText == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the root is not a LinearLayout.
      return new TextRowBinding((LinearLayout) rootView, separator, firstText, secondText,
          thirdText);
    }
    // The numeric id is turned into its resource name for a readable message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
