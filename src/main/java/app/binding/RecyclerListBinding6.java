/*
 * Binds a layout with a RelativeLayout root that holds one RecyclerView. inflate builds the tree
 * and hands it to bind. bind finds the list by its ID or throws.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.solranor.im.R;

/** View binding for the {@code R.layout.u1} layout file. */
public final class RecyclerListBinding6 implements ViewBinding {
  @NonNull
  private final RelativeLayout root;

  @NonNull
  public final RecyclerView list;

  private RecyclerListBinding6(@NonNull RelativeLayout root, @NonNull RecyclerView list) {
    this.root = root;
    this.list = list;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return root;
  }

  @NonNull
  public static RecyclerListBinding6 inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static RecyclerListBinding6 inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed for layout params only; addView attaches afterwards and needs parent
    // non-null when attachToParent is true.
    View root = inflater.inflate(R.layout.u1, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RecyclerListBinding6 bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.K5;
      // findChildViewById searches below the root rather than the root itself; a null result means
      // the tree has no view with this ID.
      RecyclerView list = ViewBindings.findChildViewById(rootView, id);
      if (list == null) {
        break missingId;
      }

      // A root of another type throws ClassCastException here.
      return new RecyclerListBinding6((RelativeLayout) rootView, list);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
