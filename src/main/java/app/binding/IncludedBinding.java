/*
 * Binds the RelativeLayout of R.layout.D2, which holds two included layouts, by composing their
 * own bindings rather than exposing raw views. bind finds each include by its ID and passes the
 * found view to the matching nested bind. Those nested binds run first, so the outer object exists
 * only when both succeed. The inflate overloads feed bind in the same way as the standalone
 * layouts.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import com.solranor.im.R;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

/**
 * ViewBinding for layout/D2.xml — root is a RelativeLayout with two included layouts.
 */
public final class IncludedBinding implements ViewBinding {

  @NonNull
  private final RelativeLayout root;


  @NonNull
  public final VerticalButtonBinding3 includedTop;


  @NonNull
  public final VerticalTextBinding15 includedBottom;

  private IncludedBinding(@NonNull RelativeLayout rootView,
      @NonNull VerticalButtonBinding3 includedTop,
      @NonNull VerticalTextBinding15 includedBottom) {
    this.root = rootView;
    this.includedTop = includedTop;
    this.includedBottom = includedBottom;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return root;
  }

  @NonNull
  public static IncludedBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static IncludedBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent shapes the layout params only; the view is added to it below when attachToParent
    // is true, which needs a non-null parent.
    View root = inflater.inflate(R.layout.D2, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static IncludedBinding bind(@NonNull View rootView) {
    // The included layouts are bound from their own root views
    @Nullable View includedTopView = ViewBindings.findChildViewById(rootView, R.id.Ya);
    // A missing include raises a NullPointerException with the resource name of its ID before the
    // nested bind is tried.
    if (includedTopView == null) {
      throw new NullPointerException(
          "Missing required view with ID: " + rootView.getResources().getResourceName(R.id.Ya));
    }
    // The view found under the include's ID is the included layout's root, so it is passed as
    // rootView. Any exception from that nested bind propagates out of this method.
    final VerticalButtonBinding3 includedTop = VerticalButtonBinding3.bind(includedTopView);

    @Nullable View includedBottomView = ViewBindings.findChildViewById(rootView, R.id.fd);
    if (includedBottomView == null) {
      throw new NullPointerException(
          "Missing required view with ID: " + rootView.getResources().getResourceName(R.id.fd));
    }
    // The bottom include is resolved only after the top one succeeded, so a missing top include is
    // the one reported.
    final VerticalTextBinding15 includedBottom = VerticalTextBinding15.bind(includedBottomView);

    // The cast throws ClassCastException if the root is not a RelativeLayout.
    return new IncludedBinding((RelativeLayout) rootView, includedTop, includedBottom);
  }
}
