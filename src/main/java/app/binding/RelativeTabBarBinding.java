/*
 * Binds a layout whose RelativeLayout root holds a BainuTabView and three ImageButtons, and also
 * exposes the root as content. bind finds the four children by id in a fixed order, and the first
 * missing one aborts with an exception naming its id. Only after that does it cast the root.
 * inflate creates the layout and passes it to bind.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.solranor.im.R;
import com.solranor.im.components.BainuTabView;

public final class RelativeTabBarBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final BainuTabView tabView;

  @NonNull
  public final ImageButton homeButton;

  @NonNull
  public final ImageButton searchButton;

  @NonNull
  public final ImageButton menuButton;

  /**
   * The root view itself, cast in bind, so content and getRoot() return the same object.
   */
  @NonNull
  public final RelativeLayout content;

  /**
   * Private; bind calls it only after all four lookups have returned non-null views.
   */
  private RelativeTabBarBinding(@NonNull RelativeLayout rootView, @NonNull BainuTabView tabView,
      @NonNull ImageButton homeButton, @NonNull ImageButton searchButton,
      @NonNull ImageButton menuButton, @NonNull RelativeLayout content) {
    this.rootView = rootView;
    this.tabView = tabView;
    this.homeButton = homeButton;
    this.searchButton = searchButton;
    this.menuButton = menuButton;
    this.content = content;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static RelativeTabBarBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static RelativeTabBarBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates without attaching and adds the root to parent only through the explicit addView, so
    // a true attachToParent needs a non-null parent.
    View root = inflater.inflate(R.layout.W0, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RelativeTabBarBinding bind(@NonNull View rootView) {
    // Breaks out with id set to the first missing child view.
    int id;
    missingId: {
      // Order is tab view, then the three buttons. Example: if the tab view and the first button
      // are found but the second button is missing, id holds the second button's id when the break
      // happens.
      id = R.id.a2;
      BainuTabView tabView = ViewBindings.findChildViewById(rootView, id);
      if (tabView == null) {
        break missingId;
      }

      id = R.id.Q2;
      ImageButton homeButton = ViewBindings.findChildViewById(rootView, id);
      if (homeButton == null) {
        break missingId;
      }

      id = R.id.a3;
      ImageButton searchButton = ViewBindings.findChildViewById(rootView, id);
      if (searchButton == null) {
        break missingId;
      }

      id = R.id.b3;
      ImageButton menuButton = ViewBindings.findChildViewById(rootView, id);
      if (menuButton == null) {
        break missingId;
      }

      // The cast comes after all lookups, so a missing child is reported before a root of the
      // wrong type can raise ClassCastException.
      RelativeLayout content = (RelativeLayout) rootView;

      return new RelativeTabBarBinding((RelativeLayout) rootView, tabView, homeButton, searchButton,
          menuButton, content);
    }
    // getResourceName maps the stored id to its package:type/entry name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
