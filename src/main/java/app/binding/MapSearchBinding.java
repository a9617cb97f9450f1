/*
 * Binds a linear layout combining a map view, a search view, a recycler view, three image buttons
 * and two containers. Both inflate overloads inflate the layout and pass it to bind, which also
 * works on an already inflated view. bind resolves the eight children in a fixed order and
 * constructs the binding only when all are found; otherwise it throws naming the first absent
 * view.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.tencent.tencentmap.mapsdk.maps.MapView;
import com.solranor.im.R;
import com.solranor.im.map.TMaterialSearchView;

public final class MapSearchBinding implements ViewBinding {
  @NonNull
  private final LinearLayout root;

  @NonNull
  public final ImageButton firstButton;

  @NonNull
  public final ImageButton secondButton;

  @NonNull
  public final RecyclerView recycler;

  @NonNull
  public final ImageButton thirdButton;

  @NonNull
  public final MapView mapView;

  @NonNull
  public final TMaterialSearchView searchView;

  @NonNull
  public final RelativeLayout searchContainer;

  @NonNull
  public final FrameLayout overlayContainer;

  private MapSearchBinding(@NonNull LinearLayout root, @NonNull ImageButton firstButton,
      @NonNull ImageButton secondButton, @NonNull RecyclerView recycler,
      @NonNull ImageButton thirdButton, @NonNull MapView mapView, @NonNull TMaterialSearchView searchView,
      @NonNull RelativeLayout searchContainer, @NonNull FrameLayout overlayContainer) {
    this.root = root;
    this.firstButton = firstButton;
    this.secondButton = secondButton;
    this.recycler = recycler;
    this.thirdButton = thirdButton;
    this.mapView = mapView;
    this.searchView = searchView;
    this.searchContainer = searchContainer;
    this.overlayContainer = overlayContainer;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return root;
  }

  @NonNull
  public static MapSearchBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MapSearchBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated detached so the parent still supplies layout params; addView then needs a non-null
    // parent when attachToParent is true.
    View root = inflater.inflate(R.layout.i5, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MapSearchBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing child view.
    int id;
    missingId: {
      // Order matters only for the error: if, say, the recycler and the map view are both missing,
      // the exception names the recycler, since its check runs first.
      id = R.id.d;
      ImageButton firstButton = ViewBindings.findChildViewById(rootView, id);
      if (firstButton == null) {
        break missingId;
      }

      id = R.id.e;
      ImageButton secondButton = ViewBindings.findChildViewById(rootView, id);
      if (secondButton == null) {
        break missingId;
      }

      id = R.id.R;
      RecyclerView recycler = ViewBindings.findChildViewById(rootView, id);
      if (recycler == null) {
        break missingId;
      }

      id = R.id.b0;
      ImageButton thirdButton = ViewBindings.findChildViewById(rootView, id);
      if (thirdButton == null) {
        break missingId;
      }

      id = R.id.E5;
      // The lookup result is assigned straight to the map view type, so a view of another class
      // under this id throws ClassCastException before the null check is reached.
      MapView mapView = ViewBindings.findChildViewById(rootView, id);
      if (mapView == null) {
        break missingId;
      }

      id = R.id.M8;
      TMaterialSearchView searchView = ViewBindings.findChildViewById(rootView, id);
      if (searchView == null) {
        break missingId;
      }

      id = R.id.X9;
      RelativeLayout searchContainer = ViewBindings.findChildViewById(rootView, id);
      if (searchContainer == null) {
        break missingId;
      }

      id = R.id.Y9;
      FrameLayout overlayContainer = ViewBindings.findChildViewById(rootView, id);
      if (overlayContainer == null) {
        break missingId;
      }

      // Reached only after all eight lookups succeed; the root must be a LinearLayout, matching
      // getRoot.
      return new MapSearchBinding((LinearLayout) rootView, firstButton, secondButton, recycler,
          thirdButton, mapView, searchView, searchContainer, overlayContainer);
    }
    // id holds the id of the lookup that returned null, turned into its resource name for the
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
