/*
 * Binds a ConstraintLayout-rooted layout containing three LinearLayouts and an ExoPlayer
 * PlayerView. inflate builds the view and defers to bind, which resolves the four children in a
 * fixed order: the first, second and third layouts, then the player. Construction happens only
 * once all four are found, so every public field of a returned binding is non-null.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.google.android.exoplayer2.ui.PlayerView;
import com.solranor.im.R;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class PlayerLayoutBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * The three LinearLayout fields are numbered by their lookup order in bind: ids l0, w0 and z0.
   */
  @NonNull
  public final LinearLayout firstLayout;

  @NonNull
  public final LinearLayout secondLayout;

  @NonNull
  public final LinearLayout thirdLayout;

  @NonNull
  public final PlayerView playerView;

  private PlayerLayoutBinding(@NonNull ConstraintLayout rootView,
      @NonNull LinearLayout firstLayout, @NonNull LinearLayout secondLayout,
      @NonNull LinearLayout thirdLayout, @NonNull PlayerView playerView) {
    this.rootView = rootView;
    this.firstLayout = firstLayout;
    this.secondLayout = secondLayout;
    this.thirdLayout = thirdLayout;
    this.playerView = playerView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PlayerLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PlayerLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.f, parent, false);
    // Attaching happens after inflation; when attachToParent is true, parent is the container the
    // view is added to.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PlayerLayoutBinding bind(@NonNull View rootView) {
    // Look up each required child in turn; the first missing id is reported.
    int id;
    // The lookups stop at the first break. A layout lacking both w0 and rb therefore reports only
    // w0, and rb is never queried.
    missingId: {
      id = R.id.l0;
      LinearLayout firstLayout = ViewBindings.findChildViewById(rootView, id);
      if (firstLayout == null) {
        break missingId;
      }

      id = R.id.w0;
      LinearLayout secondLayout = ViewBindings.findChildViewById(rootView, id);
      if (secondLayout == null) {
        break missingId;
      }

      id = R.id.z0;
      LinearLayout thirdLayout = ViewBindings.findChildViewById(rootView, id);
      if (thirdLayout == null) {
        break missingId;
      }

      id = R.id.rb;
      PlayerView playerView = ViewBindings.findChildViewById(rootView, id);
      if (playerView == null) {
        break missingId;
      }

      // Both the cast and the constructor run only after all four children are non-null; a root
      // other than ConstraintLayout throws ClassCastException here.
      return new PlayerLayoutBinding((ConstraintLayout) rootView, firstLayout, secondLayout,
          thirdLayout, playerView);
    }
    // getResourceName turns the int id into its full package:type/name string for the message, and
    // throws Resources.NotFoundException if the id has no name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
