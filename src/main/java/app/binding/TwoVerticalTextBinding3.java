/*
 * Binds a LinearLayoutCompat-rooted layout with a primary and a secondary VerticalTextView.
 * inflate builds the tree and calls bind, which looks up the primary text, then the secondary. It
 * throws a NullPointerException naming the first one missing and casts the root only after both
 * are found.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.solranor.im.R;
import com.solranor.widgets.VerticalTextView;

public final class TwoVerticalTextBinding3 implements ViewBinding {
  @NonNull
  private final LinearLayoutCompat rootView;

  @NonNull
  public final VerticalTextView textPrimary;

  @NonNull
  public final VerticalTextView textSecondary;

  private TwoVerticalTextBinding3(@NonNull LinearLayoutCompat rootView,
      @NonNull VerticalTextView textPrimary, @NonNull VerticalTextView textSecondary) {
    this.rootView = rootView;
    this.textPrimary = textPrimary;
    this.textSecondary = textSecondary;
  }

  @Override
  @NonNull
  public LinearLayoutCompat getRoot() {
    return rootView;
  }

  @NonNull
  public static TwoVerticalTextBinding3 inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static TwoVerticalTextBinding3 inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaching is done by the addView below rather than by the inflater; a true flag with a null
    // parent throws there.
    View root = inflater.inflate(R.layout.n0, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TwoVerticalTextBinding3 bind(@NonNull View rootView) {
    // A missing child view breaks out with its id for the error below.
    int id;
    missingId: {
      // Checked first, so when both texts are missing the error names this id.
      id = R.id.v1;
      VerticalTextView textPrimary = ViewBindings.findChildViewById(rootView, id);
      if (textPrimary == null) {
        break missingId;
      }

      id = R.id.w1;
      VerticalTextView textSecondary = ViewBindings.findChildViewById(rootView, id);
      if (textSecondary == null) {
        break missingId;
      }

      // Both texts are present; a root that is not a LinearLayoutCompat throws a
      // ClassCastException here.
      return new TwoVerticalTextBinding3((LinearLayoutCompat) rootView, textPrimary, textSecondary);
    }
    // The resource name of the id that failed goes into the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
