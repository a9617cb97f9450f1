/*
 * Binds a layout rooted at a FrameLayout and exposes that root again as container, together with a
 * LinearLayout content area and a divider view. inflate builds the tree and calls bind. bind casts
 * the root first and then looks up the two children in order.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.solranor.im.R;

/** View binding for the {@code R.layout.U2} layout file. */
public final class FrameItemBinding2 implements ViewBinding {
  @NonNull
  private final FrameLayout root;

  @NonNull
  public final FrameLayout container;

  @NonNull
  public final LinearLayout content;

  @NonNull
  public final View divider;

  private FrameItemBinding2(@NonNull FrameLayout root, @NonNull FrameLayout container,
      @NonNull LinearLayout content, @NonNull View divider) {
    this.root = root;
    this.container = container;
    this.content = content;
    this.divider = divider;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return root;
  }

  @NonNull
  public static FrameItemBinding2 inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FrameItemBinding2 inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout params here; addView attaches afterwards and needs parent
    // non-null when attachToParent is true.
    View root = inflater.inflate(R.layout.U2, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FrameItemBinding2 bind(@NonNull View rootView) {
    int id;
    missingId: {
      // The root view itself is also exposed as the container
      FrameLayout container = (FrameLayout) rootView;

      id = R.id.A5;
      LinearLayout content = ViewBindings.findChildViewById(rootView, id);
      if (content == null) {
        break missingId;
      }

      id = R.id.Va;
      View divider = ViewBindings.findChildViewById(rootView, id);
      if (divider == null) {
        break missingId;
      }

      return new FrameItemBinding2((FrameLayout) rootView, container, content, divider);
    }
    // id holds the last ID tried: if content is missing it names that ID, and the divider is never
    // looked up.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
