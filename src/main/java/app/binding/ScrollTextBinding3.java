/*
 * Binds a HorizontalScrollView-rooted layout holding three plain Views and seven
 * VerticalTextViews. inflate creates the tree and passes it to bind. bind searches for the ten
 * children in a fixed order: the three Views first, then labelOne through labelSeven. The first
 * lookup that returns null ends the search, and its id name goes into a NullPointerException, so a
 * binding exists only when all ten children are present.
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
import com.solranor.widgets.VerticalTextView;

public final class ScrollTextBinding3 implements ViewBinding {
  @NonNull
  private final HorizontalScrollView root;

  /**
   * headerView, footerView and spacerView are typed only as View, so callers need a cast to use
   * any widget-specific methods.
   */
  @NonNull
  public final View headerView;

  @NonNull
  public final View footerView;

  @NonNull
  public final View spacerView;

  @NonNull
  public final VerticalTextView labelOne;

  @NonNull
  public final VerticalTextView labelTwo;

  @NonNull
  public final VerticalTextView labelThree;

  @NonNull
  public final VerticalTextView labelFour;

  @NonNull
  public final VerticalTextView labelFive;

  @NonNull
  public final VerticalTextView labelSix;

  @NonNull
  public final VerticalTextView labelSeven;

  private ScrollTextBinding3(@NonNull HorizontalScrollView root, @NonNull View headerView,
      @NonNull View footerView, @NonNull View spacerView, @NonNull VerticalTextView labelOne,
      @NonNull VerticalTextView labelTwo, @NonNull VerticalTextView labelThree,
      @NonNull VerticalTextView labelFour, @NonNull VerticalTextView labelFive,
      @NonNull VerticalTextView labelSix, @NonNull VerticalTextView labelSeven) {
    this.root = root;
    this.headerView = headerView;
    this.footerView = footerView;
    this.spacerView = spacerView;
    this.labelOne = labelOne;
    this.labelTwo = labelTwo;
    this.labelThree = labelThree;
    this.labelFour = labelFour;
    this.labelFive = labelFive;
    this.labelSix = labelSix;
    this.labelSeven = labelSeven;
  }

  @Override
  @NonNull
  public HorizontalScrollView getRoot() {
    return root;
  }

  @NonNull
  public static ScrollTextBinding3 inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ScrollTextBinding3 inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so bind receives the HorizontalScrollView itself; with a true attach,
    // inflate would return the parent and the cast in bind would fail.
    View root = inflater.inflate(R.layout.I1, parent, false);
    if (attachToParent) {
      // Only reached when attachToParent is true, which needs a non-null parent.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ScrollTextBinding3 bind(@NonNull View rootView) {
    // Each required child is looked up in turn; the first missing one is reported below.
    int id;
    // id always holds the most recent lookup. Example: if labelOne and labelTwo are found but
    // R.id.sd is missing, the break fires at labelThree. labelFour to labelSeven are never
    // searched, and the message names R.id.sd.
    missingId: {
      id = R.id.N;
      View headerView = ViewBindings.findChildViewById(rootView, id);
      if (headerView == null) {
        break missingId;
      }

      id = R.id.P;
      View footerView = ViewBindings.findChildViewById(rootView, id);
      if (footerView == null) {
        break missingId;
      }

      id = R.id.Q;
      View spacerView = ViewBindings.findChildViewById(rootView, id);
      if (spacerView == null) {
        break missingId;
      }

      // The seven labels are found in the same order in which they are passed to the constructor.
      id = R.id.ld;
      VerticalTextView labelOne = ViewBindings.findChildViewById(rootView, id);
      if (labelOne == null) {
        break missingId;
      }

      id = R.id.md;
      VerticalTextView labelTwo = ViewBindings.findChildViewById(rootView, id);
      if (labelTwo == null) {
        break missingId;
      }

      id = R.id.sd;
      VerticalTextView labelThree = ViewBindings.findChildViewById(rootView, id);
      if (labelThree == null) {
        break missingId;
      }

      id = R.id.td;
      VerticalTextView labelFour = ViewBindings.findChildViewById(rootView, id);
      if (labelFour == null) {
        break missingId;
      }

      id = R.id.ud;
      VerticalTextView labelFive = ViewBindings.findChildViewById(rootView, id);
      if (labelFive == null) {
        break missingId;
      }

      id = R.id.vd;
      VerticalTextView labelSix = ViewBindings.findChildViewById(rootView, id);
      if (labelSix == null) {
        break missingId;
      }

      id = R.id.wd;
      VerticalTextView labelSeven = ViewBindings.findChildViewById(rootView, id);
      if (labelSeven == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the root is not a HorizontalScrollView; the ten
      // children follow the constructor's parameter order.
      return new ScrollTextBinding3((HorizontalScrollView) rootView, headerView, footerView,
          spacerView, labelOne, labelTwo, labelThree, labelFour, labelFive, labelSix, labelSeven);
    }
    // getResourceName converts the failing numeric id into its resource name for the exception
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
