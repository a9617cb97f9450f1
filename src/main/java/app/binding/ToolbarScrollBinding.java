/*
 * Binds a HorizontalScrollView-rooted layout that contains an image, two vertical text views, a
 * LinearLayout container and four included sub-layouts. inflate builds the tree from R.layout.j1
 * and calls bind, which finds each child by id. For the four included views, bind hands the found
 * view to BadgedItemBinding.bind and stores that nested binding instead of the raw view. Callers
 * therefore reach an included layout's children through fields such as headerPanel, and the root
 * through getRoot().
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.solranor.im.R;
import com.solranor.widgets.VerticalTextView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

/**
 * An implementation of {@link ViewBinding} for layouts.
 */
public final class ToolbarScrollBinding implements ViewBinding {
  @NonNull
  private final HorizontalScrollView rootView;

  @NonNull
  public final ImageView imageView;

  /**
   * Holds a nested binding, not a View. The same applies to panelLeft, panelRight and panelEnd.
   */
  @NonNull
  public final BadgedItemBinding headerPanel;

  @NonNull
  public final VerticalTextView textFirst;

  @NonNull
  public final VerticalTextView textSecond;

  @NonNull
  public final BadgedItemBinding panelLeft;

  @NonNull
  public final BadgedItemBinding panelRight;

  @NonNull
  public final LinearLayout container;

  @NonNull
  public final BadgedItemBinding panelEnd;

  private ToolbarScrollBinding(@NonNull HorizontalScrollView rootView,
      @NonNull ImageView imageView, @NonNull BadgedItemBinding headerPanel,
      @NonNull VerticalTextView textFirst, @NonNull VerticalTextView textSecond,
      @NonNull BadgedItemBinding panelLeft, @NonNull BadgedItemBinding panelRight,
      @NonNull LinearLayout container, @NonNull BadgedItemBinding panelEnd) {
    this.rootView = rootView;
    this.imageView = imageView;
    this.headerPanel = headerPanel;
    this.textFirst = textFirst;
    this.textSecond = textSecond;
    this.panelLeft = panelLeft;
    this.panelRight = panelRight;
    this.container = container;
    this.panelEnd = panelEnd;
  }

  @Override
  @NonNull
  public HorizontalScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static ToolbarScrollBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ToolbarScrollBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating without attaching makes the inflater return this layout's root. When
    // attachToParent is true, the root is then added to parent by hand, so parent must be
    // non-null.
    View root = inflater.inflate(R.layout.j1, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ToolbarScrollBinding bind(@NonNull View rootView) {
    // Each lookup breaks out with the id of the first missing view.
    int id;
    missingId: {
      id = R.id.Z;
      ImageView imageView = ViewBindings.findChildViewById(rootView, id);
      if (imageView == null) {
        break missingId;
      }

      id = R.id.Hb;
      // Looked up as a plain View so the null check can report this id. Only after that does
      // BadgedItemBinding.bind resolve the included layout's own children.
      View headerPanel = ViewBindings.findChildViewById(rootView, id);
      if (headerPanel == null) {
        break missingId;
      }
      // Runs before the next lookup, so any exception thrown by the nested bind surfaces ahead of
      // a check for R.id.Ib.
      BadgedItemBinding binding_headerPanel = BadgedItemBinding.bind(headerPanel);

      id = R.id.Ib;
      VerticalTextView textFirst = ViewBindings.findChildViewById(rootView, id);
      if (textFirst == null) {
        break missingId;
      }

      id = R.id.Jb;
      VerticalTextView textSecond = ViewBindings.findChildViewById(rootView, id);
      if (textSecond == null) {
        break missingId;
      }

      id = R.id.Lb;
      View panelLeft = ViewBindings.findChildViewById(rootView, id);
      if (panelLeft == null) {
        break missingId;
      }
      // The same two-step pattern follows: find the included view by id, then wrap it with its own
      // binding before moving on.
      BadgedItemBinding binding_panelLeft = BadgedItemBinding.bind(panelLeft);

      id = R.id.Mb;
      View panelRight = ViewBindings.findChildViewById(rootView, id);
      if (panelRight == null) {
        break missingId;
      }
      BadgedItemBinding binding_panelRight = BadgedItemBinding.bind(panelRight);

      id = R.id.Nb;
      LinearLayout container = ViewBindings.findChildViewById(rootView, id);
      if (container == null) {
        break missingId;
      }

      id = R.id.Zb;
      View panelEnd = ViewBindings.findChildViewById(rootView, id);
      if (panelEnd == null) {
        break missingId;
      }
      BadgedItemBinding binding_panelEnd = BadgedItemBinding.bind(panelEnd);

      // Passes the nested bindings, not the raw views, in the constructor's parameter order. The
      // root must be a HorizontalScrollView, or the cast throws ClassCastException.
      return new ToolbarScrollBinding((HorizontalScrollView) rootView, imageView, binding_headerPanel,
          textFirst, textSecond, binding_panelLeft, binding_panelRight, container,
          binding_panelEnd);
    }
    // Example: if R.id.Z and R.id.Hb are found but R.id.Ib is not, id is R.id.Ib here and the
    // message names it. The included panels under R.id.Lb, R.id.Mb and R.id.Zb are then neither
    // looked up nor bound.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
