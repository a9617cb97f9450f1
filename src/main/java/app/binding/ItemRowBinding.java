/*
 * Binds a RelativeLayout row that holds a nested RelativeLayout, an ImageView, a TextView and a
 * VerticalTextView, all required. inflate creates the tree and hands it to bind. bind looks each
 * view up in turn and fails on the first one that is absent. The resulting holder keeps final
 * references, so the lookups happen once per inflated row.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.solranor.im.R;
import com.solranor.widgets.VerticalTextView;

public final class ItemRowBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout root;

  @NonNull
  public final RelativeLayout headerLayout;

  @NonNull
  public final ImageView iconImage;

  @NonNull
  public final TextView labelText;

  @NonNull
  public final VerticalTextView verticalText;

  private ItemRowBinding(@NonNull RelativeLayout root, @NonNull RelativeLayout headerLayout,
      @NonNull ImageView iconImage, @NonNull TextView labelText,
      @NonNull VerticalTextView verticalText) {
    this.root = root;
    this.headerLayout = headerLayout;
    this.iconImage = iconImage;
    this.labelText = labelText;
    this.verticalText = verticalText;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return root;
  }

  @NonNull
  public static ItemRowBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemRowBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // The parent is passed only for layout params. Attaching is left to the explicit addView
    // below.
    View root = inflater.inflate(R.layout.w4, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemRowBinding bind(@NonNull View rootView) {
    int id;
    // Lookups run in field order, and each overwrites id before it searches, so the exception
    // names exactly the view that broke out. For example, if the icon is missing, the two text
    // views are never searched.
    missingId: {
      id = R.id.u0;
      RelativeLayout headerLayout = ViewBindings.findChildViewById(rootView, id);
      if (headerLayout == null) {
        break missingId;
      }

      id = R.id.v0;
      ImageView iconImage = ViewBindings.findChildViewById(rootView, id);
      if (iconImage == null) {
        break missingId;
      }

      id = R.id.S4;
      TextView labelText = ViewBindings.findChildViewById(rootView, id);
      if (labelText == null) {
        break missingId;
      }

      id = R.id.g8;
      VerticalTextView verticalText = ViewBindings.findChildViewById(rootView, id);
      if (verticalText == null) {
        break missingId;
      }

      // The root cast assumes the layout's top element is a RelativeLayout. Otherwise
      // ClassCastException is thrown here instead of the missing-view error.
      return new ItemRowBinding((RelativeLayout) rootView, headerLayout, iconImage, labelText,
          verticalText);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
