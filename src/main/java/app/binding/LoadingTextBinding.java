/*
 * Binds a RelativeLayout-rooted layout with a VerticalTextView and a SpinKitView loading
 * indicator. Both inflate overloads build the view and pass it to bind. bind checks the text view
 * first and the indicator second, and the returned object holds the root and both children.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.github.ybq.android.spinkit.SpinKitView;
import com.solranor.im.R;
import com.solranor.widgets.VerticalTextView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class LoadingTextBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final VerticalTextView verticalText;

  @NonNull
  public final SpinKitView loadingView;

  /**
   * Reached only after both lookups in bind succeed.
   */
  private LoadingTextBinding(@NonNull RelativeLayout rootView,
      @NonNull VerticalTextView verticalText, @NonNull SpinKitView loadingView) {
    this.rootView = rootView;
    this.verticalText = verticalText;
    this.loadingView = loadingView;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LoadingTextBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LoadingTextBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.F2, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LoadingTextBinding bind(@NonNull View rootView) {
    // Look up each required child in turn; the first missing id is reported.
    int id;
    missingId: {
      id = R.id.l2;
      VerticalTextView verticalText = ViewBindings.findChildViewById(rootView, id);
      if (verticalText == null) {
        break missingId;
      }

      // If this lookup fails, id already holds this indicator's id, so the error names it even
      // though the text view was found.
      id = R.id.l8;
      SpinKitView loadingView = ViewBindings.findChildViewById(rootView, id);
      if (loadingView == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the layout root is not a RelativeLayout; both
      // children have already been found at this point.
      return new LoadingTextBinding((RelativeLayout) rootView, verticalText, loadingView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
