/*
 * Wraps a FrameLayout-rooted item layout, exposing an ImageView, a VerticalTextView label, a
 * RelativeLayout container and a TextView title. inflate creates the tree, optionally adds it to a
 * parent and hands the root to bind. bind looks up the four children by ID in order and builds the
 * binding only when every one is present.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.solranor.im.R;
import com.solranor.widgets.VerticalTextView;

public final class MediaItemBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ImageView icon;

  @NonNull
  public final VerticalTextView label;

  @NonNull
  public final RelativeLayout container;

  @NonNull
  public final TextView title;

  private MediaItemBinding(@NonNull FrameLayout rootView, @NonNull ImageView icon,
      @NonNull VerticalTextView label, @NonNull RelativeLayout container, @NonNull TextView title) {
    this.rootView = rootView;
    this.icon = icon;
    this.label = label;
    this.container = container;
    this.title = title;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  public static MediaItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static MediaItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.p3, parent, false);
    // The root is added to parent only when attachToParent is true, and parent must then be
    // non-null; otherwise the caller is responsible for placing getRoot() in the hierarchy.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static MediaItemBinding bind(@NonNull View rootView) {
    int id;
    // The labeled block lets every missing-view case share the single exit below; the return
    // inside the block is the only way out without an exception.
    missingId: {
      id = R.id.l4;
      ImageView icon = ViewBindings.findChildViewById(rootView, id);
      if (icon == null) {
        break missingId;
      }

      id = R.id.Z5;
      VerticalTextView label = ViewBindings.findChildViewById(rootView, id);
      if (label == null) {
        break missingId;
      }

      id = R.id.v8;
      RelativeLayout container = ViewBindings.findChildViewById(rootView, id);
      if (container == null) {
        break missingId;
      }

      id = R.id.va;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      // Casting to FrameLayout ties this binding to a layout whose root is a FrameLayout; any
      // other root type throws ClassCastException.
      return new MediaItemBinding((FrameLayout) rootView, icon, label, container, title);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
