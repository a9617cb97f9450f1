/*
 * Binds the LinearLayout root of R.layout.d3 and the single VerticalTextView inside it. Every
 * inflate path ends in bind, which finds q9 among the root's descendants, throws if it is absent,
 * and casts the root.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import com.solranor.im.R;
import com.solranor.widgets.VerticalTextView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

/**
 * ViewBinding for layout/d3.xml — root is a LinearLayout holding a VerticalTextView.
 */
public final class VerticalTextBinding4 implements ViewBinding {

  @NonNull
  private final LinearLayout root;

  @NonNull
  public final VerticalTextView verticalText;

  private VerticalTextBinding4(@NonNull LinearLayout root, @NonNull VerticalTextView verticalText) {
    this.root = root;
    this.verticalText = verticalText;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return root;
  }

  @NonNull
  public static VerticalTextBinding4 inflate(@NonNull LayoutInflater inflater) {
    // Without a parent, the root element's layout attributes produce no layout params until the
    // view is added somewhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static VerticalTextBinding4 inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only shapes layout params; the view is added below when attachToParent is true,
    // which then needs a non-null parent.
    View root = inflater.inflate(R.layout.d3, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static VerticalTextBinding4 bind(@NonNull View rootView) {
    // The lookup does not consider the root itself, so q9 must be on a child, not on the
    // LinearLayout.
    @Nullable VerticalTextView verticalText = ViewBindings.findChildViewById(rootView, R.id.q9);
    if (verticalText == null) {
      throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(R.id.q9));
    }

    // A root that is not a LinearLayout makes this cast throw ClassCastException.
    return new VerticalTextBinding4((LinearLayout) rootView, verticalText);
  }
}
