/*
 * Binds a RelativeLayout-rooted layout with four ImageButtons, a MapView and a nested
 * RelativeLayout. inflate builds the tree and passes it to bind. bind looks the six children up in
 * a fixed order: the four buttons, then the map, then the container. It returns a binding only
 * when all six are found; otherwise a NullPointerException names the first absent id.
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

import com.tencent.tencentmap.mapsdk.maps.MapView;
import com.solranor.im.R;

public final class MapControlsBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout root;

  @NonNull
  public final ImageButton leftButton;

  @NonNull
  public final ImageButton centerButton;

  @NonNull
  public final ImageButton rightButton;

  @NonNull
  public final ImageButton extraButton;

  @NonNull
  public final MapView mapView;

  @NonNull
  public final RelativeLayout mapContainer;

  private MapControlsBinding(@NonNull RelativeLayout root, @NonNull ImageButton leftButton,
      @NonNull ImageButton centerButton, @NonNull ImageButton rightButton,
      @NonNull ImageButton extraButton, @NonNull MapView mapView,
      @NonNull RelativeLayout mapContainer) {
    this.root = root;
    this.leftButton = leftButton;
    this.centerButton = centerButton;
    this.rightButton = rightButton;
    this.extraButton = extraButton;
    this.mapView = mapView;
    this.mapContainer = mapContainer;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return root;
  }

  @NonNull
  public static MapControlsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MapControlsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so bind always receives the layout's own RelativeLayout; when
    // attachToParent is true the view is added on the next line.
    View root = inflater.inflate(R.layout.H4, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MapControlsBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; the first missing one is reported below.
    int id;
    // The lookup order decides which id is reported when several are missing. Example: with both
    // the map and the container absent, the break at the map lookup fires first, so the message
    // names R.id.E5 and the container is never searched.
    missingId: {
      id = R.id.b0;
      ImageButton leftButton = ViewBindings.findChildViewById(rootView, id);
      if (leftButton == null) {
        break missingId;
      }

      id = R.id.E0;
      ImageButton centerButton = ViewBindings.findChildViewById(rootView, id);
      if (centerButton == null) {
        break missingId;
      }

      id = R.id.R0;
      ImageButton rightButton = ViewBindings.findChildViewById(rootView, id);
      if (rightButton == null) {
        break missingId;
      }

      id = R.id.T0;
      ImageButton extraButton = ViewBindings.findChildViewById(rootView, id);
      if (extraButton == null) {
        break missingId;
      }

      id = R.id.E5;
      MapView mapView = ViewBindings.findChildViewById(rootView, id);
      if (mapView == null) {
        break missingId;
      }

      // This RelativeLayout is a child found by id and is a separate view from the root
      // RelativeLayout held in root.
      id = R.id.Y9;
      RelativeLayout mapContainer = ViewBindings.findChildViewById(rootView, id);
      if (mapContainer == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the root is not a RelativeLayout; the children are
      // passed in constructor parameter order.
      return new MapControlsBinding((RelativeLayout) rootView, leftButton, centerButton,
          rightButton, extraButton, mapView, mapContainer);
    }
    // The numeric id is turned into its resource name so the message says which view was missing.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
