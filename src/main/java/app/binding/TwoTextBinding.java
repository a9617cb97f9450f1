/*
 * Exposes two TextViews and two plain Views found under a LinearLayout root. inflate creates the
 * layout and delegates to bind, which can also be used on an already inflated tree. bind requires
 * all four IDs, checked in the order ja, ka, Ra, Ta.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.solranor.im.R;

public final class TwoTextBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView firstText;

  @NonNull
  public final TextView secondText;

  @NonNull
  public final View firstView;

  @NonNull
  public final View secondView;

  private TwoTextBinding(@NonNull LinearLayout rootView, @NonNull TextView firstText,
      @NonNull TextView secondText, @NonNull View firstView, @NonNull View secondView) {
    this.rootView = rootView;
    this.firstText = firstText;
    this.secondText = secondText;
    this.firstView = firstView;
    this.secondView = secondView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  public static TwoTextBinding inflate(@NonNull LayoutInflater inflater) {
    // Produces a detached root; the caller can attach getRoot() later if needed.
    return inflate(inflater, null, false);
  }

  public static TwoTextBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    View root = inflater.inflate(R.layout.q0, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static TwoTextBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.ja;
      TextView firstText = ViewBindings.findChildViewById(rootView, id);
      if (firstText == null) {
        break missingId;
      }

      id = R.id.ka;
      TextView secondText = ViewBindings.findChildViewById(rootView, id);
      if (secondText == null) {
        break missingId;
      }

      id = R.id.Ra;
      // firstView and secondView are typed only as View, so any view class under these IDs
      // satisfies the lookup; only an absent view fails.
      View firstView = ViewBindings.findChildViewById(rootView, id);
      if (firstView == null) {
        break missingId;
      }

      id = R.id.Ta;
      View secondView = ViewBindings.findChildViewById(rootView, id);
      if (secondView == null) {
        break missingId;
      }

      // The root is cast only after all four lookups succeed, so a root that is not a LinearLayout
      // fails here with ClassCastException rather than the missing-view exception.
      return new TwoTextBinding((LinearLayout) rootView, firstText, secondText, firstView,
          secondView);
    }
    // If, say, ja and ka are found but Ra is not, id is Ra here and the message names it; Ta is
    // never searched.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
