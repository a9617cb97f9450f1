/*
 * Binds a RelativeLayout-rooted layout that holds an ImageView and a BaseListView. inflate
 * produces the tree and bind finds the image first and the list second. It reports the first
 * missing id by name and casts the root only when both are present.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.solranor.im.R;
import com.solranor.im.components.BaseListView;

public final class RelativeListBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView imageScrollBar;

  @NonNull
  public final BaseListView baseListView;

  private RelativeListBinding(@NonNull RelativeLayout rootView,
      @NonNull ImageView imageScrollBar, @NonNull BaseListView baseListView) {
    this.rootView = rootView;
    this.imageScrollBar = imageScrollBar;
    this.baseListView = baseListView;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static RelativeListBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static RelativeListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent gives layout params without attaching; addView below attaches on request, and
    // needs a non-null parent then.
    View root = inflater.inflate(R.layout.M4, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RelativeListBinding bind(@NonNull View rootView) {
    // A missing child view breaks out with its id for the error below.
    int id;
    missingId: {
      // The image is checked before the list, so with both absent the error names this id.
      id = R.id.D0;
      ImageView imageScrollBar = ViewBindings.findChildViewById(rootView, id);
      if (imageScrollBar == null) {
        break missingId;
      }

      id = R.id.f9;
      BaseListView baseListView = ViewBindings.findChildViewById(rootView, id);
      if (baseListView == null) {
        break missingId;
      }

      // Both lookups succeeded; a root that is not a RelativeLayout throws a ClassCastException
      // here.
      return new RelativeListBinding((RelativeLayout) rootView, imageScrollBar, baseListView);
    }
    // The name comes from the id left by the failing lookup.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
