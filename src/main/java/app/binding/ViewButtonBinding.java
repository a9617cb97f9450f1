/*
 * Binds a layout whose views are added straight into a caller-supplied parent, so the parent
 * itself serves as the root. Inflate attaches the layout to the parent and then binds on the
 * parent. Bind finds an ImageButton and a LinearLayout, in that order, and throws on the first one
 * it cannot find.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.solranor.im.R;

public final class ViewButtonBinding implements ViewBinding {
  @NonNull
  private final View rootView;

  @NonNull
  public final ImageButton trVsAppIb;

  @NonNull
  public final LinearLayout trVsAddTvSub;

  private ViewButtonBinding(@NonNull View rootView, @NonNull ImageButton trVsAppIb,
      @NonNull LinearLayout trVsAddTvSub) {
    this.rootView = rootView;
    this.trVsAppIb = trVsAppIb;
    this.trVsAddTvSub = trVsAddTvSub;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewButtonBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    // The parent is required here because it becomes the root. There is no overload that inflates
    // without one.
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    // With a non-null root, this two-argument inflate attaches the inflated views to the parent.
    inflater.inflate(R.layout.S0, parent);
    // The parent is bound instead of the inflated result, so the lookups search everything under
    // the parent, not only the views just added.
    return bind(parent);
  }

  @NonNull
  public static ViewButtonBinding bind(@NonNull View rootView) {
    // Leaving the block means the view with the current id was not found.
    int id;
    missingId: {
      id = R.id.z4;
      ImageButton trVsAppIb = ViewBindings.findChildViewById(rootView, id);
      if (trVsAppIb == null) {
        break missingId;
      }

      id = R.id.r5;
      LinearLayout trVsAddTvSub = ViewBindings.findChildViewById(rootView, id);
      if (trVsAddTvSub == null) {
        break missingId;
      }

      // The root is stored as a plain View with no cast, so any parent type is accepted once both
      // ids are found.
      return new ViewButtonBinding(rootView, trVsAppIb, trVsAddTvSub);
    }
    // If both views are missing, the message names the button's id, because it is checked first.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
