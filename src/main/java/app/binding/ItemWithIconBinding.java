/*
 * Binds a RelativeLayout-rooted item with two VerticalTextViews around an ImageView. inflate
 * produces a detached view, optionally adds it to the parent, and hands it to bind. bind casts the
 * root, then resolves the three children in title, icon, subtitle order, stopping at the first
 * missing one.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.solranor.im.R;
import com.solranor.widgets.VerticalTextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class ItemWithIconBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout root;

  /**
   * Not a separate child: bind stores the root view here as well, so content and getRoot() return
   * the same instance.
   */
  @NonNull
  public final RelativeLayout content;

  @NonNull
  public final VerticalTextView title;

  @NonNull
  public final ImageView icon;

  @NonNull
  public final VerticalTextView subtitle;

  private ItemWithIconBinding(@NonNull RelativeLayout root, @NonNull RelativeLayout content,
      @NonNull VerticalTextView title, @NonNull ImageView icon,
      @NonNull VerticalTextView subtitle) {
    this.root = root;
    this.content = content;
    this.title = title;
    this.icon = icon;
    this.subtitle = subtitle;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return root;
  }

  @NonNull
  public static ItemWithIconBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemWithIconBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.Y2, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemWithIconBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // This cast runs before any lookup, so a root of the wrong type fails with
      // ClassCastException even when all children exist.
      final RelativeLayout content = (RelativeLayout) rootView;

      id = R.id.X4;
      VerticalTextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      id = R.id.Y4;
      ImageView icon = ViewBindings.findChildViewById(rootView, id);
      if (icon == null) {
        break missingId;
      }

      id = R.id.Z4;
      VerticalTextView subtitle = ViewBindings.findChildViewById(rootView, id);
      if (subtitle == null) {
        break missingId;
      }

      return new ItemWithIconBinding((RelativeLayout) rootView, content, title, icon, subtitle);
    }
    // Reached only through break, with id holding the first missing ID; e.g. title and icon found
    // but Z4 absent puts Z4's resource name in the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
