/*
 * Binds a FrameLayout-rooted layout that has two required children, a LinearLayout and an
 * ImageView. Inflate builds the tree and hands its root to bind. Bind resolves both children and
 * constructs the holder only if both exist, otherwise it throws with the missing id's name.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.solranor.im.R;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class FrameImageBinding4 implements ViewBinding {
  @NonNull
  private final FrameLayout root;

  @NonNull
  public final LinearLayout contentLayout;

  @NonNull
  public final ImageView imageView;

  private FrameImageBinding4(@NonNull FrameLayout root, @NonNull LinearLayout contentLayout,
      @NonNull ImageView imageView) {
    this.root = root;
    this.contentLayout = contentLayout;
    this.imageView = imageView;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return root;
  }

  @NonNull
  public static FrameImageBinding4 inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FrameImageBinding4 inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is given to the inflater only for layout params. The root is attached separately
    // below, and that needs a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.x3, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FrameImageBinding4 bind(@NonNull View rootView) {
    int id;
    // The block is left early on the first null lookup. Because id is set before each lookup, it
    // identifies the failing child.
    missingId: {
      id = R.id.I9;
      LinearLayout contentLayout = ViewBindings.findChildViewById(rootView, id);
      if (contentLayout == null) {
        break missingId;
      }

      id = R.id.wb;
      ImageView imageView = ViewBindings.findChildViewById(rootView, id);
      if (imageView == null) {
        break missingId;
      }

      // Reached only with both children found. The cast requires the layout root to be a
      // FrameLayout.
      return new FrameImageBinding4((FrameLayout) rootView, contentLayout, imageView);
    }
    // Example: if R.id.I9 resolves but R.id.wb does not, id is R.id.wb here and its resource name
    // is placed in the exception text.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
