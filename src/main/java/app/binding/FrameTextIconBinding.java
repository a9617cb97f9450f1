/*
 * Binds a FrameLayout root from one layout to a VerticalTextView and an ImageView found by ID.
 * inflate creates the tree and always ends in bind, which returns an instance only when both
 * children exist.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.solranor.im.R;
import com.solranor.widgets.VerticalTextView;

/**
 * Holds no behaviour beyond its fields; getRoot returns the same root object that was passed to
 * bind.
 */
public final class FrameTextIconBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final VerticalTextView label;

  @NonNull
  public final ImageView icon;

  private FrameTextIconBinding(@NonNull FrameLayout rootView, @NonNull VerticalTextView label,
      @NonNull ImageView icon) {
    this.rootView = rootView;
    this.label = label;
    this.icon = icon;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FrameTextIconBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FrameTextIconBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.l3, parent, false);
    // With attachToParent true the root is added as the parent's last child, so parent must then
    // be non-null.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FrameTextIconBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // Z5 is searched first, so if both Z5 and wb are absent the error names Z5.
      id = R.id.Z5;
      VerticalTextView label = ViewBindings.findChildViewById(rootView, id);
      if (label == null) {
        break missingId;
      }

      id = R.id.wb;
      ImageView icon = ViewBindings.findChildViewById(rootView, id);
      if (icon == null) {
        break missingId;
      }

      return new FrameTextIconBinding((FrameLayout) rootView, label, icon);
    }
    // The message joins a fixed prefix with the resource name, for example the full name of wb
    // when only the icon is absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
