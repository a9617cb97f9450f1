/*
 * Binds a LinearLayout-rooted row holding a title, an icon and a subtitle. Both inflate overloads
 * end in bind, which looks up the three children by ID in that order. It constructs the binding
 * only when every lookup succeeds; otherwise it throws, naming the missing ID.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.solranor.im.R;
import com.solranor.widgets.VerticalTextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class ListItemBinding implements ViewBinding {
  @NonNull
  private final LinearLayout root;

  @NonNull
  public final VerticalTextView title;

  @NonNull
  public final ImageView icon;

  @NonNull
  public final VerticalTextView subtitle;

  private ListItemBinding(@NonNull LinearLayout root, @NonNull VerticalTextView title,
      @NonNull ImageView icon, @NonNull VerticalTextView subtitle) {
    this.root = root;
    this.title = title;
    this.icon = icon;
    this.subtitle = subtitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return root;
  }

  @NonNull
  public static ListItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ListItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The root is inflated unattached and added with addView only when requested, so the returned
    // binding's root may or may not have a parent.
    View root = inflater.inflate(R.layout.Y3, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ListItemBinding bind(@NonNull View rootView) {
    int id;
    // Each failed lookup breaks out with id already set to the ID just tried, so a missing P6
    // gives P6 in the error even if Q6 and R6 are also missing.
    missingId: {
      id = R.id.P6;
      VerticalTextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      id = R.id.Q6;
      ImageView icon = ViewBindings.findChildViewById(rootView, id);
      if (icon == null) {
        break missingId;
      }

      id = R.id.R6;
      VerticalTextView subtitle = ViewBindings.findChildViewById(rootView, id);
      if (subtitle == null) {
        break missingId;
      }

      return new ListItemBinding((LinearLayout) rootView, title, icon, subtitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
