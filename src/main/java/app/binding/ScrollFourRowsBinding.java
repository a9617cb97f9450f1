/*
 * Binds a layout whose ScrollView root contains four included rows, each wrapped in its own
 * VerticalTextPairBinding. bind finds each row by id and passes it at once to
 * VerticalTextPairBinding.bind, going row by row from first to fourth. The first missing row
 * aborts with an exception naming its id. inflate creates the layout and defers to bind.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.solranor.im.R;

public final class ScrollFourRowsBinding implements ViewBinding {
  @NonNull
  private final ScrollView rootView;

  /**
   * All four row fields hold bindings built from the included views, not the views themselves.
   */
  @NonNull
  public final VerticalTextPairBinding rowOne;

  @NonNull
  public final VerticalTextPairBinding rowTwo;

  @NonNull
  public final VerticalTextPairBinding rowThree;

  @NonNull
  public final VerticalTextPairBinding rowFour;

  /**
   * Private; bind calls it only after every row has been found and bound.
   */
  private ScrollFourRowsBinding(@NonNull ScrollView rootView, @NonNull VerticalTextPairBinding rowOne,
      @NonNull VerticalTextPairBinding rowTwo, @NonNull VerticalTextPairBinding rowThree,
      @NonNull VerticalTextPairBinding rowFour) {
    this.rootView = rootView;
    this.rowOne = rowOne;
    this.rowTwo = rowTwo;
    this.rowThree = rowThree;
    this.rowFour = rowFour;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static ScrollFourRowsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ScrollFourRowsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false, so the root joins parent only through the explicit addView, which
    // needs a non-null parent.
    View root = inflater.inflate(R.layout.v, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ScrollFourRowsBinding bind(@NonNull View rootView) {
    // Breaks out with id set to the first missing child view.
    int id;
    // Each row is found and then bound before the next row is looked up. So if binding row two
    // throws, rows three and four are never checked.
    missingId: {
      id = R.id.E3;
      View rowOne = ViewBindings.findChildViewById(rootView, id);
      if (rowOne == null) {
        break missingId;
      }
      // There is no catch here, so any exception from this nested bind propagates straight out of
      // this method.
      VerticalTextPairBinding binding_rowOne = VerticalTextPairBinding.bind(rowOne);

      id = R.id.F3;
      View rowTwo = ViewBindings.findChildViewById(rootView, id);
      if (rowTwo == null) {
        break missingId;
      }
      VerticalTextPairBinding binding_rowTwo = VerticalTextPairBinding.bind(rowTwo);

      id = R.id.G3;
      View rowThree = ViewBindings.findChildViewById(rootView, id);
      if (rowThree == null) {
        break missingId;
      }
      VerticalTextPairBinding binding_rowThree = VerticalTextPairBinding.bind(rowThree);

      id = R.id.H3;
      View rowFour = ViewBindings.findChildViewById(rootView, id);
      if (rowFour == null) {
        break missingId;
      }
      VerticalTextPairBinding binding_rowFour = VerticalTextPairBinding.bind(rowFour);

      // The ScrollView cast happens after all four rows are bound, so a wrong root type fails only
      // once every row was found.
      return new ScrollFourRowsBinding((ScrollView) rootView, binding_rowOne, binding_rowTwo,
          binding_rowThree, binding_rowFour);
    }
    // Turns the stored id of the missing row into its resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
