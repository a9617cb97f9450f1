/*
 * Wraps a LinearLayout-rooted layout whose one required child is a BaseListView. inflate creates
 * the view and delegates to bind. bind finds the child by id and either returns a binding or
 * throws with that id's resource name.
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

public final class ListViewBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final BaseListView listView;

  /**
   * Only reached from bind, once listView is known to be non-null.
   */
  private ListViewBinding(@NonNull LinearLayout rootView, @NonNull BaseListView listView) {
    this.rootView = rootView;
    this.listView = listView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ListViewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ListViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater receives parent only for layout params; attachToParent decides separately
    // whether the view is added.
    View root = inflater.inflate(R.layout.F4, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ListViewBinding bind(@NonNull View rootView) {
    // Look up each required child in turn; the first missing id is reported.
    int id;
    missingId: {
      id = R.id.i8;
      BaseListView listView = ViewBindings.findChildViewById(rootView, id);
      if (listView == null) {
        break missingId;
      }

      // The cast assumes a LinearLayout root; another root type fails with ClassCastException
      // instead of the missing-view error.
      return new ListViewBinding((LinearLayout) rootView, listView);
    }
    // Only one lookup exists here, so the name resolved is always that of R.id.i8.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
