/*
 * Binds a layout whose views are inflated straight into a caller's container, which then serves as
 * the root. inflate adds the layout to the parent and binds the parent; bind then requires an
 * icon, a title and a long-clickable title among its children.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.solranor.im.R;
import com.solranor.im.components.LongClickableVerticalTextView;
import com.solranor.widgets.VerticalTextView;

public final class LongClickItemBinding implements ViewBinding {
  @NonNull
  private final View rootView;

  @NonNull
  public final ImageView iconView;

  @NonNull
  public final VerticalTextView titleView;

  @NonNull
  public final LongClickableVerticalTextView longTitleView;

  /**
   * The root is kept as a plain View with no cast, since it is whatever container the views were
   * added to.
   */
  private LongClickItemBinding(@NonNull View rootView, @NonNull ImageView iconView,
      @NonNull VerticalTextView titleView, @NonNull LongClickableVerticalTextView longTitleView) {
    this.rootView = rootView;
    this.iconView = iconView;
    this.titleView = titleView;
    this.longTitleView = longTitleView;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static LongClickItemBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    // Checked explicitly because the parent is both the inflation target and the returned root,
    // and there is no overload that works without one.
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    // The two-argument inflate attaches the inflated views to a non-null parent, so no addView
    // follows.
    inflater.inflate(R.layout.E0, parent);
    return bind(parent);
  }

  @NonNull
  public static LongClickItemBinding bind(@NonNull View rootView) {
    // Each lookup breaks out with the id of the first missing view.
    int id;
    missingId: {
      id = R.id.B4;
      ImageView iconView = ViewBindings.findChildViewById(rootView, id);
      if (iconView == null) {
        break missingId;
      }

      id = R.id.Oc;
      VerticalTextView titleView = ViewBindings.findChildViewById(rootView, id);
      if (titleView == null) {
        break missingId;
      }

      id = R.id.Rc;
      LongClickableVerticalTextView longTitleView = ViewBindings.findChildViewById(rootView, id);
      if (longTitleView == null) {
        break missingId;
      }

      // No cast is done here, so any View may be passed to bind as long as all three ids resolve
      // beneath it.
      return new LongClickItemBinding(rootView, iconView, titleView, longTitleView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
