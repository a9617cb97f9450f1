/*
 * Binds a layout whose root is an InterceptLinearLayout holding one RecyclerView. bind casts the
 * root, finds the RecyclerView by id and builds the holder; the root is exposed through getRoot
 * and again through interceptLayout.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.solranor.im.R;
import com.solranor.im.components.InterceptLinearLayout;

public final class InterceptRecyclerBinding implements ViewBinding {
  @NonNull
  private final InterceptLinearLayout rootView;

  /**
   * Refers to the same object as rootView.
   */
  @NonNull
  public final InterceptLinearLayout interceptLayout;

  @NonNull
  public final RecyclerView recyclerView;

  private InterceptRecyclerBinding(@NonNull InterceptLinearLayout rootView,
      @NonNull InterceptLinearLayout interceptLayout, @NonNull RecyclerView recyclerView) {
    this.rootView = rootView;
    this.interceptLayout = interceptLayout;
    this.recyclerView = recyclerView;
  }

  @Override
  @NonNull
  public InterceptLinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static InterceptRecyclerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static InterceptRecyclerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent serves only for layout params; the explicit addView attaches when asked, and
    // fails with a NullPointerException if parent is null.
    View root = inflater.inflate(R.layout.m4, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static InterceptRecyclerBinding bind(@NonNull View rootView) {
    // A missing child view breaks out with its id for the error below.
    int id;
    missingId: {
      // Cast before any id is set, so a wrong root type throws a ClassCastException, not the
      // missing-view error.
      InterceptLinearLayout interceptLayout = (InterceptLinearLayout) rootView;
      // This is the only lookup, so any missing-view error names the RecyclerView's id.
      id = R.id.t7;

      RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      return new InterceptRecyclerBinding((InterceptLinearLayout) rootView, interceptLayout,
          recyclerView);
    }
    // Reached only when the RecyclerView was not found.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
