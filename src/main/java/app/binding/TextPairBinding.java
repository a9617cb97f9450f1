/*
 * Binds the RelativeLayout of R.layout.d4 to typed fields for two TextViews and an ImageView. The
 * inflate overloads build the tree, attach it only when asked, and delegate to bind. bind resolves
 * Z6, a7 and b7 in that order and throws a NullPointerException naming the first one that is
 * absent. The returned object only holds the found views and the root.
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
import com.solranor.im.R;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

/**
 * ViewBinding for layout/d4.xml — root is a RelativeLayout holding two TextViews and an ImageView.
 */
public final class TextPairBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout root;

  @NonNull
  public final TextView title;

  @NonNull
  public final TextView subtitle;

  @NonNull
  public final ImageView icon;

  private TextPairBinding(@NonNull RelativeLayout root, @NonNull TextView title,
      @NonNull TextView subtitle, @NonNull ImageView icon) {
    this.root = root;
    this.title = title;
    this.subtitle = subtitle;
    this.icon = icon;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return root;
  }

  @NonNull
  public static TextPairBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the inflater ignores the root element's layout attributes when creating
    // params, so the caller must supply them when adding the view.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static TextPairBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only to shape layout params; the view is added below when
    // attachToParent is true, and a null parent then throws.
    View root = inflater.inflate(R.layout.d4, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TextPairBinding bind(@NonNull View rootView) {
    // The lookup skips the root itself. With both Z6 and b7 missing, the exception names Z6.
    @Nullable TextView title = ViewBindings.findChildViewById(rootView, R.id.Z6);
    if (title == null) {
      throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(R.id.Z6));
    }

    @Nullable TextView subtitle = ViewBindings.findChildViewById(rootView, R.id.a7);
    if (subtitle == null) {
      throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(R.id.a7));
    }

    @Nullable ImageView icon = ViewBindings.findChildViewById(rootView, R.id.b7);
    if (icon == null) {
      throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(R.id.b7));
    }

    // ClassCastException results if the root handed in is not a RelativeLayout.
    return new TextPairBinding((RelativeLayout) rootView, title, subtitle, icon);
  }
}
