/*
 * Binds a HorizontalScrollView root that holds two vertical text views and a vertical button.
 * inflate builds the view tree and passes it to bind. bind resolves tabFirst, tabSecond and
 * actionButton in that order and constructs the instance only when all three exist.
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
import com.solranor.widgets.VerticalButton;
import com.solranor.widgets.VerticalTextView;

/** View binding for the {@code R.layout.U3} layout file. */
public final class ScrollTabsBinding implements ViewBinding {
  @NonNull
  private final HorizontalScrollView root;

  @NonNull
  public final VerticalTextView tabFirst;

  @NonNull
  public final VerticalTextView tabSecond;

  @NonNull
  public final VerticalButton actionButton;

  private ScrollTabsBinding(@NonNull HorizontalScrollView root,
      @NonNull VerticalTextView tabFirst, @NonNull VerticalTextView tabSecond,
      @NonNull VerticalButton actionButton) {
    this.root = root;
    this.tabFirst = tabFirst;
    this.tabSecond = tabSecond;
    this.actionButton = actionButton;
  }

  @Override
  @NonNull
  public HorizontalScrollView getRoot() {
    return root;
  }

  @NonNull
  public static ScrollTabsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ScrollTabsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent supplies layout params only; addView attaches afterwards and needs parent
    // non-null when attachToParent is true.
    View root = inflater.inflate(R.layout.U3, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ScrollTabsBinding bind(@NonNull View rootView) {
    // Each lookup first stores its ID here, and the labeled block lets any missing view jump
    // straight to the error with that ID. For example, if only the button is missing, both tabs
    // are found and the message names the button's ID.
    int id;
    missingId: {
      id = R.id.db;
      VerticalTextView tabFirst = ViewBindings.findChildViewById(rootView, id);
      if (tabFirst == null) {
        break missingId;
      }

      id = R.id.eb;
      VerticalTextView tabSecond = ViewBindings.findChildViewById(rootView, id);
      if (tabSecond == null) {
        break missingId;
      }

      id = R.id.fb;
      VerticalButton actionButton = ViewBindings.findChildViewById(rootView, id);
      if (actionButton == null) {
        break missingId;
      }

      // A root that is not a HorizontalScrollView throws ClassCastException here.
      return new ScrollTabsBinding((HorizontalScrollView) rootView, tabFirst, tabSecond,
          actionButton);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
