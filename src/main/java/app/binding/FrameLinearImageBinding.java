/*
 * Gives typed access to a layout rooted in a FrameLayout that contains a required LinearLayout and
 * a required ImageView. inflate builds the tree from R.layout.C3 without attaching it, attaches it
 * only on request, and then relies on bind. bind checks both children in a fixed order and creates
 * the binding only once both are found.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.solranor.im.R;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class FrameLinearImageBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final LinearLayout linearLayout;

  @NonNull
  public final ImageView imageView;

  private FrameLinearImageBinding(@NonNull FrameLayout rootView,
      @NonNull LinearLayout linearLayout, @NonNull ImageView imageView) {
    this.rootView = rootView;
    this.linearLayout = linearLayout;
    this.imageView = imageView;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FrameLinearImageBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FrameLinearImageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false keeps the inflater from attaching the view, while the parent still supplies layout
    // parameters; attaching is left to the explicit addView below.
    View root = inflater.inflate(R.layout.C3, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * The LinearLayout is searched for first and the ImageView second. If both are absent, the
   * exception names only R.id.I9, because the labelled block is left at the first gap.
   */
  @NonNull
  public static FrameLinearImageBinding bind(@NonNull View rootView) {
    // Breaks out with the ID of the first required view that is missing.
    int id;
    missingId: {
      id = R.id.I9;
      LinearLayout linearLayout = ViewBindings.findChildViewById(rootView, id);
      if (linearLayout == null) {
        break missingId;
      }

      id = R.id.wb;
      ImageView imageView = ViewBindings.findChildViewById(rootView, id);
      if (imageView == null) {
        break missingId;
      }

      return new FrameLinearImageBinding((FrameLayout) rootView, linearLayout, imageView);
    }
    // getResourceName turns the numeric ID into its readable resource name, so the message points
    // at the layout entry rather than a raw integer.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
