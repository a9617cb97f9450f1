/*
 * Binds layout R.layout.z1, a LinearLayout root, to a HorizontalListView and a RecyclerView that
 * sit inside it. inflate builds the tree detached, adds it to the parent when attachToParent is
 * true, and passes the root to bind. bind resolves R.id.N2 and then R.id.C8, failing with a
 * NullPointerException that names the first absent ID. The two list views come from independent
 * lookups on the same root, and the binding only holds references to them.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.solranor.horizontalrefreshlayout.HorizontalListView;
import com.solranor.im.R;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class HorizontalListBinding5 implements ViewBinding {

  @NonNull
  private final LinearLayout root;

  @NonNull
  public final HorizontalListView horizontalList;

  @NonNull
  public final RecyclerView recyclerView;

  private HorizontalListBinding5(@NonNull LinearLayout rootView,
      @NonNull HorizontalListView horizontalList, @NonNull RecyclerView recyclerView) {
    this.root = rootView;
    this.horizontalList = horizontalList;
    this.recyclerView = recyclerView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return root;
  }

  @NonNull
  public static HorizontalListBinding5 inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static HorizontalListBinding5 inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating detached keeps the inflated view as the root handed to bind; addView then needs a
    // non-null parent.
    View root = inflater.inflate(R.layout.z1, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static HorizontalListBinding5 bind(@NonNull View rootView) {
    // A missing child view breaks out to the error below.
    int id;
    // Lookups run in order, so a layout lacking both IDs reports R.id.N2, not R.id.C8.
    missingId: {
      id = R.id.N2;
      HorizontalListView horizontalList = ViewBindings.findChildViewById(rootView, id);
      if (horizontalList == null) {
        break missingId;
      }

      id = R.id.C8;
      RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      // Throws ClassCastException if the layout root is not a LinearLayout.
      return new HorizontalListBinding5((LinearLayout) rootView, horizontalList, recyclerView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
