/*
 * Wraps the LinearLayout root of R.layout.d and its ImageView and VerticalTextView in one typed
 * object. Both inflate overloads build the tree, attach it only on request, and hand it to bind.
 * bind resolves the two children by ID in a fixed order, throws on the first one that is missing,
 * and casts the root.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import com.solranor.im.R;
import com.solranor.widgets.VerticalTextView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

/**
 * ViewBinding for layout/d.xml — root is a LinearLayout.
 */
public final class ImageTextBinding2 implements ViewBinding {

  @NonNull
  private final LinearLayout root;

  @NonNull
  public final ImageView icon;

  @NonNull
  public final VerticalTextView verticalText;

  private ImageTextBinding2(@NonNull LinearLayout root, @NonNull ImageView icon,
      @NonNull VerticalTextView verticalText) {
    this.root = root;
    this.icon = icon;
    this.verticalText = verticalText;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return root;
  }

  @NonNull
  public static ImageTextBinding2 inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root element's layout attributes yield no layout params
    // until the caller adds the view somewhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ImageTextBinding2 inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only shapes the layout params here. Attachment happens below when asked, and a
    // null parent then makes addView throw.
    View root = inflater.inflate(R.layout.d, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ImageTextBinding2 bind(@NonNull View rootView) {
    // The search covers the root's descendants, not the root. Checks go t then u, so if both are
    // absent the message names t.
    @Nullable ImageView icon = ViewBindings.findChildViewById(rootView, R.id.t);
    if (icon == null) {
      throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(R.id.t));
    }

    @Nullable VerticalTextView verticalText = ViewBindings.findChildViewById(rootView, R.id.u);
    if (verticalText == null) {
      throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(R.id.u));
    }

    // ClassCastException results if the given root is not a LinearLayout.
    return new ImageTextBinding2((LinearLayout) rootView, icon, verticalText);
  }
}
