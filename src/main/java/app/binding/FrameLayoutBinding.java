/*
 * Gives typed access to a layout whose root is a FrameLayout and which holds one required child
 * FrameLayout. inflate builds the view tree from R.layout.C1 and passes the new root to bind. bind
 * finds the child, checks that it is present and stores both views, and getRoot returns the root.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.solranor.im.R;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class FrameLayoutBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final FrameLayout frameView;

  private FrameLayoutBinding(@NonNull FrameLayout rootView, @NonNull FrameLayout frameView) {
    this.rootView = rootView;
    this.frameView = frameView;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FrameLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FrameLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing the parent with false lets the inflater apply the parent's layout parameters without
    // attaching the view. Attaching happens on the next line, so a caller passing true must also
    // pass a non-null parent.
    View root = inflater.inflate(R.layout.C1, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FrameLayoutBinding bind(@NonNull View rootView) {
    // Breaks out with the ID of the first required view that is missing.
    int id;
    missingId: {
      id = R.id.c2;
      FrameLayout frameView = ViewBindings.findChildViewById(rootView, id);
      if (frameView == null) {
        break missingId;
      }

      // The cast assumes the inflated root is itself a FrameLayout; any other root type raises
      // ClassCastException here.
      return new FrameLayoutBinding((FrameLayout) rootView, frameView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
