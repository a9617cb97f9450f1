/*
 * Binds a LinearLayout-rooted layout holding a single VerticalTextView label. inflate builds the
 * tree, optionally adds it to parent and passes the root to bind, which needs only the Ec ID to be
 * present.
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

public final class VerticalTextBinding11 implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final VerticalTextView label;

  private VerticalTextBinding11(@NonNull LinearLayout rootView, @NonNull VerticalTextView label) {
    this.rootView = rootView;
    this.label = label;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  public static VerticalTextBinding11 inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static VerticalTextBinding11 inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater never attaches here; addView below does so only when attachToParent is true,
    // and that requires a non-null parent.
    View root = inflater.inflate(R.layout.Q0, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static VerticalTextBinding11 bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.Ec;
      VerticalTextView label = ViewBindings.findChildViewById(rootView, id);
      if (label == null) {
        break missingId;
      }

      return new VerticalTextBinding11((LinearLayout) rootView, label);
    }
    // With a single lookup, reaching this line means Ec was absent, and the message names it.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
