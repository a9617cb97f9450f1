package com.solranor.im.map.overlay;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.solranor.im.map.util.CoordinateUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * The markers of the older AMap screens: one for each place found (title and snippet of the place), or the two
 * ends of a route; they go on the map and off it together, and the camera can take them all in.
 */
public class MarkerOptionsFactory {
    private static final int SPAN_PADDING = 100;
    private final AMap map;
    private final List<MarkerOptions> options = new ArrayList<>();
    private final List<Marker> markers = new ArrayList<>();

    public MarkerOptionsFactory(AMap map, List<PoiItem> pois) {
        this.map = map;
        for (PoiItem poi : pois) {
            options.add(create(CoordinateUtils.convertToLatLng(poi.getLatLonPoint()), poi.getTitle(), poi.getSnippet()));
        }
    }

    protected MarkerOptionsFactory(AMap map, LatLonPoint start, LatLonPoint end) {
        this.map = map;
        options.add(new MarkerOptions().position(CoordinateUtils.convertToLatLng(start)));
        options.add(new MarkerOptions().position(CoordinateUtils.convertToLatLng(end)));
    }

    public static MarkerOptions create(LatLng position, String title, String snippet) {
        return new MarkerOptions().position(position).title(title).snippet(snippet);
    }

    public void addToMap() {
        for (MarkerOptions option : options) {
            markers.add(map.addMarker(option));
        }
    }

    public void removeFromMap() {
        for (Marker marker : markers) {
            marker.remove();
        }
        markers.clear();
    }

    public void zoomToSpan() {
        if (markers.isEmpty()) {
            return;
        }
        LatLngBounds.Builder builder = LatLngBounds.builder();
        for (Marker marker : markers) {
            builder.include(marker.getPosition());
        }
        map.animateCamera(CameraUpdateFactory.newLatLngBounds(builder.build(), SPAN_PADDING));
    }
}
