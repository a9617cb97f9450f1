/*
 * Binds a LinearLayout-rooted layout and exposes the root a second time as trChild0Layout, plus
 * one vertical text view found under it. Inflate creates the tree and passes it to bind.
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

public final class LinearTextBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout trChild0Layout;

  @NonNull
  public final VerticalTextView trVerticalTextview;

  private LinearTextBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout trChild0Layout, @NonNull VerticalTextView trVerticalTextview) {
    this.rootView = rootView;
    this.trChild0Layout = trChild0Layout;
    this.trVerticalTextview = trVerticalTextview;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LinearTextBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LinearTextBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The root is inflated without attaching and added to the parent only on request.
    // attachToParent true with a null parent throws at addView.
    View root = inflater.inflate(R.layout.R2, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LinearTextBinding bind(@NonNull View rootView) {
    // Leaving the block means the view with the current id was not found.
    int id;
    missingId: {
      // The cast comes before any lookup, so a root of the wrong type throws ClassCastException
      // before the id is checked. This field is the same object as the root.
      LinearLayout trChild0Layout = (LinearLayout) rootView;

      // id is first assigned here. That is enough for the failure path, which is reached only
      // through the break below.
      id = R.id.Q4;
      VerticalTextView trVerticalTextview = ViewBindings.findChildViewById(rootView, id);
      if (trVerticalTextview == null) {
        break missingId;
      }

      // The root is cast a second time here. Both casts yield the same object, so trChild0Layout
      // == getRoot() holds.
      return new LinearTextBinding((LinearLayout) rootView, trChild0Layout, trVerticalTextview);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
