/*
 * Binds a layout whose root is a BorderViewGroup holding two sub-layouts, each wrapped by its own
 * LabeledItemBinding. inflate produces the root and hands it to bind. bind finds each child
 * container by ID and passes it to LabeledItemBinding.bind, so callers reach the nested views
 * through first and second.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.solranor.im.R;
import com.solranor.im.components.BorderViewGroup;

public final class BorderPairBinding implements ViewBinding {
  @NonNull
  private final BorderViewGroup rootView;

  @NonNull
  public final LabeledItemBinding first;

  @NonNull
  public final LabeledItemBinding second;

  private BorderPairBinding(@NonNull BorderViewGroup rootView, @NonNull LabeledItemBinding first,
      @NonNull LabeledItemBinding second) {
    this.rootView = rootView;
    this.first = first;
    this.second = second;
  }

  @Override
  @NonNull
  public BorderViewGroup getRoot() {
    return rootView;
  }

  public static BorderPairBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static BorderPairBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.P4, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static BorderPairBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.A3;
      View first = ViewBindings.findChildViewById(rootView, id);
      if (first == null) {
        break missingId;
      }
      // The nested bind runs before the second lookup, so anything it does with the first child,
      // including any exception it throws, happens before B3 is checked.
      LabeledItemBinding binding_first = LabeledItemBinding.bind(first);

      id = R.id.B3;
      View second = ViewBindings.findChildViewById(rootView, id);
      if (second == null) {
        break missingId;
      }
      LabeledItemBinding binding_second = LabeledItemBinding.bind(second);

      return new BorderPairBinding((BorderViewGroup) rootView, binding_first, binding_second);
    }
    // Only the two outer lookups reach here, and id then names whichever child container was
    // absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
