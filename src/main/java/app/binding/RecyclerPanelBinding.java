/*
 * Binds a RelativeLayout-rooted panel with a BorderImageView, a RecyclerView and an ImageButton,
 * each required. inflate builds the tree and hands it to bind. bind finds the three views in order
 * and returns a holder with final references to them and to the root.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.solranor.im.R;
import com.solranor.im.components.BorderImageView;

public final class RecyclerPanelBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout root;

  @NonNull
  public final BorderImageView thumbnail;

  @NonNull
  public final RecyclerView recyclerList;

  @NonNull
  public final ImageButton actionButton;

  private RecyclerPanelBinding(@NonNull RelativeLayout root, @NonNull BorderImageView thumbnail,
      @NonNull RecyclerView recyclerList, @NonNull ImageButton actionButton) {
    this.root = root;
    this.thumbnail = thumbnail;
    this.recyclerList = recyclerList;
    this.actionButton = actionButton;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return root;
  }

  @NonNull
  public static RecyclerPanelBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static RecyclerPanelBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent here only supplies layout params. If attachToParent is true and parent is null,
    // addView throws NullPointerException.
    View root = inflater.inflate(R.layout.W1, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RecyclerPanelBinding bind(@NonNull View rootView) {
    int id;
    // Lookups go thumbnail, then list, then button, and each sets id first. A break therefore
    // leaves the id of the first absent view: if the list is missing, the search stops before the
    // button is checked.
    missingId: {
      id = R.id.c0;
      BorderImageView thumbnail = ViewBindings.findChildViewById(rootView, id);
      if (thumbnail == null) {
        break missingId;
      }

      id = R.id.b2;
      RecyclerView recyclerList = ViewBindings.findChildViewById(rootView, id);
      if (recyclerList == null) {
        break missingId;
      }

      id = R.id.a3;
      ImageButton actionButton = ViewBindings.findChildViewById(rootView, id);
      if (actionButton == null) {
        break missingId;
      }

      // The root is cast to RelativeLayout only after all three views are found.
      return new RecyclerPanelBinding((RelativeLayout) rootView, thumbnail, recyclerList,
          actionButton);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
