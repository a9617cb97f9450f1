/*
 * Binds a layout rooted in a HorizontalScrollView that contains a TouchSortGridView and eleven
 * other children, each wrapped in its own TwoVerticalTextBinding. bind walks twelve ids in order,
 * finding each child and passing every non-grid one to TwoVerticalTextBinding.bind before moving
 * on. So the nested bindings for earlier items already exist when a later id turns out to be
 * missing. When all twelve are found, it assembles the binding; when one is not, it throws naming
 * that id.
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
import com.solranor.im.components.draglinearlayout.TouchSortGridView;

public final class SortableToolbarBinding implements ViewBinding {
  @NonNull
  private final HorizontalScrollView rootView;

  /**
   * Each item field holds the object TwoVerticalTextBinding.bind returned for one child found by
   * id, not the child view itself.
   */
  @NonNull
  public final TwoVerticalTextBinding itemOne;

  @NonNull
  public final TwoVerticalTextBinding itemTwo;

  /**
   * The only child kept as a plain view; it sits between the second and third items in both lookup
   * and constructor order.
   */
  @NonNull
  public final TouchSortGridView gridView;

  @NonNull
  public final TwoVerticalTextBinding itemThree;

  @NonNull
  public final TwoVerticalTextBinding itemFour;

  @NonNull
  public final TwoVerticalTextBinding itemFive;

  @NonNull
  public final TwoVerticalTextBinding itemSix;

  @NonNull
  public final TwoVerticalTextBinding itemSeven;

  @NonNull
  public final TwoVerticalTextBinding itemEight;

  @NonNull
  public final TwoVerticalTextBinding itemNine;

  @NonNull
  public final TwoVerticalTextBinding itemTen;

  @NonNull
  public final TwoVerticalTextBinding itemEleven;

  private SortableToolbarBinding(@NonNull HorizontalScrollView rootView,
      @NonNull TwoVerticalTextBinding itemOne, @NonNull TwoVerticalTextBinding itemTwo,
      @NonNull TouchSortGridView gridView, @NonNull TwoVerticalTextBinding itemThree,
      @NonNull TwoVerticalTextBinding itemFour, @NonNull TwoVerticalTextBinding itemFive,
      @NonNull TwoVerticalTextBinding itemSix, @NonNull TwoVerticalTextBinding itemSeven,
      @NonNull TwoVerticalTextBinding itemEight, @NonNull TwoVerticalTextBinding itemNine,
      @NonNull TwoVerticalTextBinding itemTen, @NonNull TwoVerticalTextBinding itemEleven) {
    this.rootView = rootView;
    this.itemOne = itemOne;
    this.itemTwo = itemTwo;
    this.gridView = gridView;
    this.itemThree = itemThree;
    this.itemFour = itemFour;
    this.itemFive = itemFive;
    this.itemSix = itemSix;
    this.itemSeven = itemSeven;
    this.itemEight = itemEight;
    this.itemNine = itemNine;
    this.itemTen = itemTen;
    this.itemEleven = itemEleven;
  }

  @Override
  @NonNull
  public HorizontalScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static SortableToolbarBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * attachToParent true requires a non-null parent for addView; otherwise parent is only consulted
   * for layout params during inflation.
   */
  @NonNull
  public static SortableToolbarBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.o5, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SortableToolbarBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    // Each child is null-checked before it is handed to TwoVerticalTextBinding.bind, so that
    // method never gets null from here; any exception thrown inside it is not caught and leaves
    // bind directly, not through the missing-id path.
    missingId: {
      id = R.id.E;
      View itemOne = ViewBindings.findChildViewById(rootView, id);
      if (itemOne == null) {
        break missingId;
      }
      TwoVerticalTextBinding binding_itemOne = TwoVerticalTextBinding.bind(itemOne);

      id = R.id.y2;
      View itemTwo = ViewBindings.findChildViewById(rootView, id);
      if (itemTwo == null) {
        break missingId;
      }
      TwoVerticalTextBinding binding_itemTwo = TwoVerticalTextBinding.bind(itemTwo);

      // The grid needs no nested binding and is passed to the constructor as found.
      id = R.id.F2;
      TouchSortGridView gridView = ViewBindings.findChildViewById(rootView, id);
      if (gridView == null) {
        break missingId;
      }

      id = R.id.K2;
      View itemThree = ViewBindings.findChildViewById(rootView, id);
      if (itemThree == null) {
        break missingId;
      }
      TwoVerticalTextBinding binding_itemThree = TwoVerticalTextBinding.bind(itemThree);

      id = R.id.S3;
      View itemFour = ViewBindings.findChildViewById(rootView, id);
      if (itemFour == null) {
        break missingId;
      }
      TwoVerticalTextBinding binding_itemFour = TwoVerticalTextBinding.bind(itemFour);

      id = R.id.T3;
      View itemFive = ViewBindings.findChildViewById(rootView, id);
      if (itemFive == null) {
        break missingId;
      }
      TwoVerticalTextBinding binding_itemFive = TwoVerticalTextBinding.bind(itemFive);

      id = R.id.G5;
      View itemSix = ViewBindings.findChildViewById(rootView, id);
      if (itemSix == null) {
        break missingId;
      }
      TwoVerticalTextBinding binding_itemSix = TwoVerticalTextBinding.bind(itemSix);

      id = R.id.K6;
      View itemSeven = ViewBindings.findChildViewById(rootView, id);
      if (itemSeven == null) {
        break missingId;
      }
      TwoVerticalTextBinding binding_itemSeven = TwoVerticalTextBinding.bind(itemSeven);

      id = R.id.N7;
      View itemEight = ViewBindings.findChildViewById(rootView, id);
      if (itemEight == null) {
        break missingId;
      }
      TwoVerticalTextBinding binding_itemEight = TwoVerticalTextBinding.bind(itemEight);

      id = R.id.Z8;
      View itemNine = ViewBindings.findChildViewById(rootView, id);
      if (itemNine == null) {
        break missingId;
      }
      TwoVerticalTextBinding binding_itemNine = TwoVerticalTextBinding.bind(itemNine);

      id = R.id.r9;
      View itemTen = ViewBindings.findChildViewById(rootView, id);
      if (itemTen == null) {
        break missingId;
      }
      TwoVerticalTextBinding binding_itemTen = TwoVerticalTextBinding.bind(itemTen);

      // Last of the twelve lookups: if only Ud is missing, eleven children have been found and ten
      // nested bindings built before the break, and all of them are discarded.
      id = R.id.Ud;
      View itemEleven = ViewBindings.findChildViewById(rootView, id);
      if (itemEleven == null) {
        break missingId;
      }
      TwoVerticalTextBinding binding_itemEleven = TwoVerticalTextBinding.bind(itemEleven);

      // Argument order follows the fields: two items, the grid, then the remaining nine; the root
      // cast throws ClassCastException if the root is not a HorizontalScrollView.
      return new SortableToolbarBinding((HorizontalScrollView) rootView, binding_itemOne,
          binding_itemTwo, gridView, binding_itemThree, binding_itemFour, binding_itemFive,
          binding_itemSix, binding_itemSeven, binding_itemEight, binding_itemNine, binding_itemTen,
          binding_itemEleven);
    }
    // Because id was last set to the failed lookup's value, this names the missing child, for
    // example the resource name of R.id.K2 when the third item is absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
