/*
 * Binds a LinearLayout-rooted layout that contains a TimeLineImageViewerLayout and a
 * VerticalTextView. Each inflate path creates the tree, adds it to a parent when asked, and calls
 * bind. bind looks both children up by id, stops with a NullPointerException naming the first one
 * absent, and otherwise stores them with the root.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.solranor.im.R;
import com.solranor.im.components.TimeLineImageViewerLayout;
import com.solranor.widgets.VerticalTextView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class LinearImageViewerBinding implements ViewBinding {
  @NonNull
  private final LinearLayout root;

  @NonNull
  public final TimeLineImageViewerLayout imageViewer;

  @NonNull
  public final VerticalTextView verticalText;

  private LinearImageViewerBinding(@NonNull LinearLayout root,
      @NonNull TimeLineImageViewerLayout imageViewer, @NonNull VerticalTextView verticalText) {
    this.root = root;
    this.imageViewer = imageViewer;
    this.verticalText = verticalText;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return root;
  }

  @NonNull
  public static LinearImageViewerBinding bind(@NonNull View rootView) {
    // Breaks out to the error below as soon as a required view is missing.
    int id;
    // Checks the viewer first and then the text; id keeps the one last tried, so the error names
    // the view that failed.
    missingId: {
      id = R.id.O9;
      TimeLineImageViewerLayout imageViewer = ViewBindings.findChildViewById(rootView, id);
      if (imageViewer == null) {
        break missingId;
      }

      // The same id is also looked up by BorderImageBinding4, so resource ids are shared across
      // these layouts.
      id = R.id.Rc;
      VerticalTextView verticalText = ViewBindings.findChildViewById(rootView, id);
      if (verticalText == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the root is not a LinearLayout.
      return new LinearImageViewerBinding((LinearLayout) rootView, imageViewer, verticalText);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }

  @NonNull
  public static LinearImageViewerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LinearImageViewerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated against parent for layout params only; attachment happens below when attachToParent
    // is true, and that case needs a non-null parent.
    View root = inflater.inflate(R.layout.R, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }
}
