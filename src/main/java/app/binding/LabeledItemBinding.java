/*
 * Exposes the children of a layout rooted in a LinearLayout: a TextView, a FrameLayout and two
 * VerticalTextView labels. inflate creates the view tree and bind resolves the four ids in order.
 * bind produces the binding only when all four are found and otherwise throws with the name of the
 * first missing one.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.solranor.im.R;
import com.solranor.widgets.VerticalTextView;

public final class LabeledItemBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView title;

  @NonNull
  public final FrameLayout frame;

  @NonNull
  public final VerticalTextView firstLabel;

  @NonNull
  public final VerticalTextView secondLabel;

  private LabeledItemBinding(@NonNull LinearLayout rootView, @NonNull TextView title,
      @NonNull FrameLayout frame, @NonNull VerticalTextView firstLabel,
      @NonNull VerticalTextView secondLabel) {
    this.rootView = rootView;
    this.title = title;
    this.frame = frame;
    this.firstLabel = firstLabel;
    this.secondLabel = secondLabel;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LabeledItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * parent is used only for layout params during inflation; attaching is done afterwards with
   * addView, which needs parent to be non-null.
   */
  @NonNull
  public static LabeledItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.p0, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LabeledItemBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    // If x and y resolve but O4 does not, id is R.id.O4 when the block is left, and G7 is never
    // searched.
    missingId: {
      id = R.id.x;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      id = R.id.y;
      FrameLayout frame = ViewBindings.findChildViewById(rootView, id);
      if (frame == null) {
        break missingId;
      }

      id = R.id.O4;
      VerticalTextView firstLabel = ViewBindings.findChildViewById(rootView, id);
      if (firstLabel == null) {
        break missingId;
      }

      id = R.id.G7;
      VerticalTextView secondLabel = ViewBindings.findChildViewById(rootView, id);
      if (secondLabel == null) {
        break missingId;
      }

      // The cast requires the root to be a LinearLayout; otherwise a ClassCastException is thrown
      // after all four lookups succeed.
      return new LabeledItemBinding((LinearLayout) rootView, title, frame, firstLabel, secondLabel);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
