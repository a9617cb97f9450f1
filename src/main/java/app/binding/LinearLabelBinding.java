/*
 * Binds a LinearLayout-rooted layout and exposes one vertical text view found under it. The
 * inflate overloads create the tree and bind looks up the single required id, failing with its
 * resource name if it is absent.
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

public final class LinearLabelBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final VerticalTextView trTextView13;

  private LinearLabelBinding(@NonNull LinearLayout rootView,
      @NonNull VerticalTextView trTextView13) {
    this.rootView = rootView;
    this.trTextView13 = trTextView13;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LinearLabelBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LinearLabelBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The root is inflated detached, with the parent used only for layout params. addView then
    // attaches it when attachToParent is true, which needs a non-null parent.
    View root = inflater.inflate(R.layout.S, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LinearLabelBinding bind(@NonNull View rootView) {
    // Leaving the block means the view with the current id was not found.
    int id;
    missingId: {
      // This is the only lookup, so a failure always names this id.
      id = R.id.Rc;
      VerticalTextView trTextView13 = ViewBindings.findChildViewById(rootView, id);
      if (trTextView13 == null) {
        break missingId;
      }

      // The root must be a LinearLayout, otherwise this cast throws ClassCastException even though
      // the lookup succeeded.
      return new LinearLabelBinding((LinearLayout) rootView, trTextView13);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
