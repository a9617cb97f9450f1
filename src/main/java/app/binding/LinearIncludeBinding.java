/*
 * Wraps a LinearLayout root whose child with the ID s2 is itself bound as a VideoItemBinding. bind
 * finds that child, passes it to VideoItemBinding.bind and stores the nested binding. Callers
 * reach the inner views through includedBinding.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.solranor.im.R;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class LinearIncludeBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final VideoItemBinding includedBinding;

  private LinearIncludeBinding(@NonNull LinearLayout rootView,
      @NonNull VideoItemBinding includedBinding) {
    this.rootView = rootView;
    this.includedBinding = includedBinding;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LinearIncludeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LinearIncludeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // When attachToParent is true, parent must be non-null, since addView is called on it.
    View root = inflater.inflate(R.layout.b0, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LinearIncludeBinding bind(@NonNull View rootView) {
    // A missing required child breaks out to the error below.
    int id;
    missingId: {
      id = R.id.s2;
      // The child is looked up as a plain View; its own inner views are found by the nested bind
      // call, not here.
      View includedBinding = ViewBindings.findChildViewById(rootView, id);
      if (includedBinding == null) {
        break missingId;
      }
      // Nothing catches exceptions around this call, so anything VideoItemBinding.bind throws
      // passes through unchanged. Only an absent s2 reaches the missing-ID error below.
      VideoItemBinding binding_includedBinding = VideoItemBinding.bind(includedBinding);

      // A root that is not a LinearLayout throws ClassCastException here, after the nested binding
      // has been built.
      return new LinearIncludeBinding((LinearLayout) rootView, binding_includedBinding);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
