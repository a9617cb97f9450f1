/*
 * Turns one layout resource into an object holding typed references to its views. inflate builds
 * the view tree and passes its root to bind, which finds four child views by id and hands them,
 * with the root, to the private constructor. bind throws before any instance exists if a child is
 * missing, so every field of a built binding refers to a real view.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.solranor.im.R;
import com.solranor.im.components.BorderImageView;
import com.solranor.widgets.VerticalButton;
import com.solranor.widgets.VerticalTextView;

public final class BorderImageBinding2 implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final VerticalButton button;

  @NonNull
  public final BorderImageView borderImage;

  @NonNull
  public final VerticalTextView firstText;

  @NonNull
  public final VerticalTextView secondText;

  private BorderImageBinding2(@NonNull final LinearLayout rootView,
      @NonNull final VerticalButton button, @NonNull final BorderImageView borderImage,
      @NonNull final VerticalTextView firstText, @NonNull final VerticalTextView secondText) {
    this.rootView = rootView;
    this.button = button;
    this.borderImage = borderImage;
    this.firstText = firstText;
    this.secondText = secondText;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static BorderImageBinding2 inflate(@NonNull final LayoutInflater inflater) {
    // With no parent, the root gets no layout params from a container and is returned detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BorderImageBinding2 inflate(@NonNull final LayoutInflater inflater,
      @Nullable final ViewGroup parent, final boolean attachToParent) {
    // The parent is passed with attachToRoot false so the inflater can build layout params for the
    // root from the parent and still return the root, not the parent. parent.addView then attaches
    // it, so attachToParent true needs a non-null parent.
    final View root = inflater.inflate(R.layout.k2, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BorderImageBinding2 bind(@NonNull final View rootView) {
    // Each lookup leaves the block with the id of the first view that is missing.
    int id;
    missingId: {
      id = R.id.U;
      // The lookups run in this fixed order and stop at the first gap, so only the earliest
      // missing id is reported. A view found under the id but of another type fails with
      // ClassCastException at this assignment.
      final VerticalButton button = ViewBindings.findChildViewById(rootView, id);
      if (button == null) {
        break missingId;
      }

      id = R.id.X3;
      final BorderImageView borderImage = ViewBindings.findChildViewById(rootView, id);
      if (borderImage == null) {
        break missingId;
      }

      id = R.id.Y3;
      final VerticalTextView firstText = ViewBindings.findChildViewById(rootView, id);
      if (firstText == null) {
        break missingId;
      }

      id = R.id.a4;
      final VerticalTextView secondText = ViewBindings.findChildViewById(rootView, id);
      if (secondText == null) {
        break missingId;
      }

      // The cast runs only after all four children are found, so it requires the inflated root to
      // be a LinearLayout.
      return new BorderImageBinding2((LinearLayout) rootView, button, borderImage, firstText,
          secondText);
    }
    final String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
