/*
 * Binds a LinearLayout-rooted layout that contains one nested sub-layout, and exposes that
 * sub-layout as a VerticalTextBinding13 instead of a raw view. Bind first finds the sub-layout's
 * root by id and then passes it to VerticalTextBinding13.bind.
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

public final class LinearInnerBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final VerticalTextBinding13 trInnerView;

  private LinearInnerBinding(@NonNull LinearLayout rootView,
      @NonNull VerticalTextBinding13 trInnerView) {
    this.rootView = rootView;
    this.trInnerView = trInnerView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LinearInnerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LinearInnerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.r, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LinearInnerBinding bind(@NonNull View rootView) {
    // Leaving the block means the view with the current id was not found.
    int id;
    missingId: {
      id = R.id.s2;
      // This is typed only as View because it is passed on to VerticalTextBinding13.bind instead
      // of being stored directly.
      View trInnerView = ViewBindings.findChildViewById(rootView, id);
      if (trInnerView == null) {
        break missingId;
      }
      // Only a miss of this id is reported by this class. Anything VerticalTextBinding13.bind
      // throws propagates unchanged.
      VerticalTextBinding13 bindingTrInnerView = VerticalTextBinding13.bind(trInnerView);

      // The cast runs last, so a wrong root type is only noticed after the nested binding has been
      // built.
      return new LinearInnerBinding((LinearLayout) rootView, bindingTrInnerView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
