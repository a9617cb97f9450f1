/*
 * Binds a ConstraintLayout-rooted layout whose only required child is an included sub-layout. Bind
 * finds the included view by id and wraps it in its own ImageFrameBinding, so callers reach the
 * nested views through that object.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.solranor.im.R;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class ConstraintContainerBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout root;

  @NonNull
  public final ImageFrameBinding includedBinding;

  private ConstraintContainerBinding(@NonNull ConstraintLayout root,
      @NonNull ImageFrameBinding includedBinding) {
    this.root = root;
    this.includedBinding = includedBinding;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return root;
  }

  @NonNull
  public static ConstraintContainerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ConstraintContainerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.X4, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ConstraintContainerBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // This is the id of the include's root view inside this layout. It is both what is searched
      // for and what is reported if it is absent.
      id = R.id.Y8;
      View includedBinding = ViewBindings.findChildViewById(rootView, id);
      if (includedBinding == null) {
        break missingId;
      }
      // The found view becomes the root given to ImageFrameBinding.bind, and this holder keeps the
      // result.
      ImageFrameBinding binding_includedBinding = ImageFrameBinding.bind(includedBinding);

      // The root is cast to ConstraintLayout, which assumes the layout's top element has that
      // type.
      return new ConstraintContainerBinding((ConstraintLayout) rootView, binding_includedBinding);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
