/*
 * Wraps the HorizontalScrollView root of R.layout.D1 and the two VerticalTextViews inside it. Both
 * inflate overloads create the tree, attach it only when asked, and pass it to bind. bind finds B1
 * then C1 among the root's descendants, throws on the first one missing, and casts the root.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import com.solranor.im.R;
import com.solranor.widgets.VerticalTextView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

/**
 * ViewBinding for layout/D1.xml — root is a HorizontalScrollView holding two VerticalTextViews.
 */
public final class ScrollTextBinding implements ViewBinding {
  /**
   * Kept with its scroll-view type so callers can scroll without casting.
   */
  @NonNull
  private final HorizontalScrollView root;

  @NonNull
  public final VerticalTextView verticalText1;

  @NonNull
  public final VerticalTextView verticalText2;

  private ScrollTextBinding(@NonNull HorizontalScrollView root,
      @NonNull VerticalTextView verticalText1, @NonNull VerticalTextView verticalText2) {
    this.root = root;
    this.verticalText1 = verticalText1;
    this.verticalText2 = verticalText2;
  }

  @Override
  @NonNull
  public HorizontalScrollView getRoot() {
    return root;
  }

  @NonNull
  public static ScrollTextBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root element's layout attributes produce no layout params until the view
    // is added elsewhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ScrollTextBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is used for layout params only; the addView below runs only on request and needs
    // a non-null parent.
    View root = inflater.inflate(R.layout.D1, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ScrollTextBinding bind(@NonNull View rootView) {
    // If both text views are missing, the message names B1 because that check runs first.
    @Nullable VerticalTextView verticalText1 = ViewBindings.findChildViewById(rootView, R.id.B1);
    if (verticalText1 == null) {
      throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(R.id.B1));
    }
    @Nullable VerticalTextView verticalText2 = ViewBindings.findChildViewById(rootView, R.id.C1);
    if (verticalText2 == null) {
      throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(R.id.C1));
    }

    // The cast throws ClassCastException if the root is not a HorizontalScrollView.
    return new ScrollTextBinding((HorizontalScrollView) rootView, verticalText1, verticalText2);
  }
}
