/*
 * Wraps a layout whose root is a HorizontalScrollView and exposes two views inside it, a grid and
 * an edit text, as final fields. Both inflate overloads end in bind, and bind can also be called
 * on a view tree that already exists. Bind does every lookup and the constructor only stores the
 * results, so any instance always holds non-null views.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.solranor.im.R;
import com.solranor.im.components.AttachGridView;
import com.solranor.verticalwidget.VerticalTextAppearanceEditText;

public final class AttachmentScrollBinding implements ViewBinding {
  @NonNull
  private final HorizontalScrollView rootView;

  @NonNull
  public final AttachGridView attachGrid;

  @NonNull
  public final VerticalTextAppearanceEditText editText;

  private AttachmentScrollBinding(@NonNull HorizontalScrollView rootView,
      @NonNull AttachGridView attachGrid, @NonNull VerticalTextAppearanceEditText editText) {
    this.rootView = rootView;
    this.attachGrid = attachGrid;
    this.editText = editText;
  }

  @Override
  @NonNull
  public HorizontalScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static AttachmentScrollBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AttachmentScrollBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed so the inflated root can take layout params from it, but attaching is
    // always left to the addView call below, so attachToParent true needs a non-null parent.
    View root = inflater.inflate(R.layout.R1, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AttachmentScrollBinding bind(@NonNull View rootView) {
    // Leaving the block means the view with the current id was not found.
    int id;
    // The id variable always holds the last id tried, so if both views are missing the message
    // names the grid, because it is looked up first.
    missingId: {
      id = R.id.m;
      AttachGridView attachGrid = ViewBindings.findChildViewById(rootView, id);
      if (attachGrid == null) {
        break missingId;
      }

      id = R.id.ab;
      VerticalTextAppearanceEditText editText = ViewBindings.findChildViewById(rootView, id);
      if (editText == null) {
        break missingId;
      }

      // Even when both children are found, this cast throws ClassCastException if the root is not
      // a HorizontalScrollView.
      return new AttachmentScrollBinding((HorizontalScrollView) rootView, attachGrid, editText);
    }
    // The numeric id is turned into its resource name only on failure, so the exception message is
    // readable.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
