/*
 * Binds layout R.layout.Z, a LinearLayout root, to a nested binding for an included sub-layout.
 * inflate builds the tree detached, attaches it to the parent on request, and calls bind on the
 * root. bind finds the view with R.id.s2 as a plain View and passes it to LinearLabelBinding.bind,
 * which resolves that sub-layout's own children. If R.id.s2 itself is absent, a
 * NullPointerException names it.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.solranor.im.R;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class LinearContentBinding implements ViewBinding {

  @NonNull
  private final LinearLayout root;

  @NonNull
  public final LinearLabelBinding label;

  private LinearContentBinding(@NonNull LinearLayout rootView, @NonNull LinearLabelBinding label) {
    this.root = rootView;
    this.label = label;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return root;
  }

  @NonNull
  public static LinearContentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LinearContentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated unattached so the inflated view is what bind receives; addView afterwards needs a
    // non-null parent.
    View root = inflater.inflate(R.layout.Z, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LinearContentBinding bind(@NonNull View rootView) {
    // A missing child view breaks out to the error below.
    int id;
    missingId: {
      id = R.id.s2;
      // Fetched as a plain View because the child is the root of another binding, not a leaf
      // widget.
      View label = ViewBindings.findChildViewById(rootView, id);
      if (label == null) {
        break missingId;
      }
      // Any failure inside LinearLabelBinding.bind comes from that method, not from the missingId
      // block here.
      LinearLabelBinding bindingLabel = LinearLabelBinding.bind(label);

      // Throws ClassCastException if the layout root is not a LinearLayout.
      return new LinearContentBinding((LinearLayout) rootView, bindingLabel);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
