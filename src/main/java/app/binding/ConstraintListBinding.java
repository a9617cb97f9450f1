/*
 * Holds typed references to a ConstraintLayout root, the RecyclerView under it and a nested view
 * wrapped by ImageFrameBinding, so callers reach them without repeated lookups. Either inflate
 * overload creates the view tree and passes it to bind. bind can also be called on a view inflated
 * elsewhere; it resolves each child and builds the immutable holder.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.solranor.im.R;

public final class ConstraintListBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout root;

  @NonNull
  public final RecyclerView recyclerList;

  @NonNull
  public final ImageFrameBinding childBinding;

  private ConstraintListBinding(@NonNull ConstraintLayout root,
      @NonNull RecyclerView recyclerList, @NonNull ImageFrameBinding childBinding) {
    this.root = root;
    this.recyclerList = recyclerList;
    this.childBinding = childBinding;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return root;
  }

  @NonNull
  public static ConstraintListBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ConstraintListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is given to the inflater only to compute layout params. Passing false defers
    // attaching to the addView below. If attachToParent is true, parent must be non-null or
    // addView throws.
    View root = inflater.inflate(R.layout.W4, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ConstraintListBinding bind(@NonNull View rootView) {
    int id;
    // Each lookup sets id before it searches, so a break leaves the id of the first view not
    // found. The nested view is wrapped by ImageFrameBinding.bind only after both lookups succeed.
    missingId: {
      id = R.id.d5;
      RecyclerView recyclerList = ViewBindings.findChildViewById(rootView, id);
      if (recyclerList == null) {
        break missingId;
      }

      id = R.id.Y8;
      View childView = ViewBindings.findChildViewById(rootView, id);
      if (childView == null) {
        break missingId;
      }
      ImageFrameBinding childBinding = ImageFrameBinding.bind(childView);

      return new ConstraintListBinding((ConstraintLayout) rootView, recyclerList, childBinding);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
