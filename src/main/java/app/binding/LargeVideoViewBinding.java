/*
 * Binds layout R.layout.y5, a RelativeLayout root, to the LargeVideoView it contains. inflate
 * creates the tree without attaching it, adds it to the parent only when attachToParent is true,
 * and passes the root to bind. bind resolves R.id.rb and throws a NullPointerException with that
 * ID's resource name if it is absent. Otherwise it returns a binding holding the root and the
 * video view.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.solranor.im.R;
import com.solranor.im.mvp.meidaviewer.LargeVideoView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class LargeVideoViewBinding implements ViewBinding {

  @NonNull
  private final RelativeLayout root;

  @NonNull
  public final LargeVideoView largeVideoView;

  private LargeVideoViewBinding(@NonNull RelativeLayout rootView, @NonNull LargeVideoView largeVideoView) {
    this.root = rootView;
    this.largeVideoView = largeVideoView;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return root;
  }

  @NonNull
  public static LargeVideoViewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LargeVideoViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaching happens afterwards with addView, so attachToParent true needs a non-null parent,
    // and bind always receives the inflated view itself.
    View root = inflater.inflate(R.layout.y5, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LargeVideoViewBinding bind(@NonNull View rootView) {
    // A missing child view breaks out to the error below.
    int id;
    // A single lookup, so the failure message can only name R.id.rb.
    missingId: {
      id = R.id.rb;
      LargeVideoView largeVideoView = ViewBindings.findChildViewById(rootView, id);
      if (largeVideoView == null) {
        break missingId;
      }

      // Throws ClassCastException if the root is not a RelativeLayout.
      return new LargeVideoViewBinding((RelativeLayout) rootView, largeVideoView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
