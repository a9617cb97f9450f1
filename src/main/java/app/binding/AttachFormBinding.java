/*
 * Inflates or wraps a horizontally scrolling form and exposes its grid, frame container, included
 * two-text layout, single-select group and edit text as fields. Both inflate overloads end in
 * bind, the only place the private constructor is called, so a returned binding never holds a
 * missing view. bind checks the five children in a fixed order and throws on the first one absent,
 * naming its resource.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.solranor.im.R;
import com.solranor.im.components.AttachGridView;
import com.solranor.im.components.SingleSelectGroup;
import com.solranor.verticalwidget.VerticalTextAppearanceEditText;

public final class AttachFormBinding implements ViewBinding {
  @NonNull
  private final HorizontalScrollView root;

  @NonNull
  public final AttachGridView gridView;

  @NonNull
  public final FrameLayout frameContainer;

  @NonNull
  public final TwoVerticalTextBinding includedLayout;

  @NonNull
  public final SingleSelectGroup selectGroup;

  @NonNull
  public final VerticalTextAppearanceEditText textInput;

  private AttachFormBinding(@NonNull HorizontalScrollView root, @NonNull AttachGridView gridView,
      @NonNull FrameLayout frameContainer, @NonNull TwoVerticalTextBinding includedLayout,
      @NonNull SingleSelectGroup selectGroup, @NonNull VerticalTextAppearanceEditText textInput) {
    this.root = root;
    this.gridView = gridView;
    this.frameContainer = frameContainer;
    this.includedLayout = includedLayout;
    this.selectGroup = selectGroup;
    this.textInput = textInput;
  }

  @Override
  @NonNull
  public HorizontalScrollView getRoot() {
    return root;
  }

  @NonNull
  public static AttachFormBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AttachFormBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The view is inflated with attachToParent false so the parent can still supply layout params,
    // then added by hand; when attachToParent is true the parent must be non-null, since addView
    // is called on it.
    View root = inflater.inflate(R.layout.i, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AttachFormBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing child view.
    int id;
    missingId: {
      id = R.id.m;
      AttachGridView gridView = ViewBindings.findChildViewById(rootView, id);
      if (gridView == null) {
        break missingId;
      }

      id = R.id.K1;
      FrameLayout frameContainer = ViewBindings.findChildViewById(rootView, id);
      if (frameContainer == null) {
        break missingId;
      }

      id = R.id.c7;
      View layout2;
      layout2 = ViewBindings.findChildViewById(rootView, id);
      if (layout2 == null) {
        break missingId;
      }
      // Only the included view's presence is checked here; its own bind call then resolves the
      // nested children, and any failure there propagates out of this method.
      TwoVerticalTextBinding includedLayout = TwoVerticalTextBinding.bind(layout2);

      id = R.id.Ka;
      SingleSelectGroup selectGroup = ViewBindings.findChildViewById(rootView, id);
      if (selectGroup == null) {
        break missingId;
      }

      id = R.id.hb;
      VerticalTextAppearanceEditText textInput = ViewBindings.findChildViewById(rootView, id);
      if (textInput == null) {
        break missingId;
      }

      // The root is cast without a check, so a root of another type fails here with
      // ClassCastException rather than the missing-view error.
      return new AttachFormBinding((HorizontalScrollView) rootView, gridView, frameContainer,
          includedLayout, selectGroup, textInput);
    }
    // id still holds the value from the step that failed, e.g. if the grid is found but the frame
    // container is not, it names the frame container's resource.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
