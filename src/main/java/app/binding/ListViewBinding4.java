/*
 * Binds a LinearLayout-rooted layout whose single required child is a BaseListView. Inflate
 * creates the layout and passes the root to bind. Bind looks up the list view by id and builds the
 * holder, or throws naming the id when the lookup fails.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.solranor.im.R;
import com.solranor.im.components.BaseListView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class ListViewBinding4 implements ViewBinding {
  @NonNull
  private final LinearLayout root;

  @NonNull
  public final BaseListView listView;

  private ListViewBinding4(@NonNull LinearLayout root, @NonNull BaseListView listView) {
    this.root = root;
    this.listView = listView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return root;
  }

  @NonNull
  public static ListViewBinding4 inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ListViewBinding4 inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent provides layout params only. Attaching is a separate step that needs a non-null
    // parent when attachToParent is true.
    View root = inflater.inflate(R.layout.X2, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ListViewBinding4 bind(@NonNull View rootView) {
    int id;
    // With a single lookup, id can only be R.id.N2 when the error path runs.
    missingId: {
      id = R.id.N2;
      BaseListView listView = ViewBindings.findChildViewById(rootView, id);
      if (listView == null) {
        break missingId;
      }

      // Reached only after the list view was found. The cast requires the root to be a
      // LinearLayout.
      return new ListViewBinding4((LinearLayout) rootView, listView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
