/*
 * Stand-in for AMap 3D map's CameraUpdateFactory (renderer stand-in). A bounds update looks at the bounds' centre
 * at the zoom that fits their larger side into 256 pixels at zoom 0 doubled per level, less the padding's share.
 */
package com.amap.api.maps;

import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;

public class CameraUpdateFactory {
    public static CameraUpdate newLatLngZoom(LatLng latLng, float zoom) {
        return new CameraUpdate(current -> new CameraPosition(latLng, zoom, current.tilt, current.bearing));
    }

    public static CameraUpdate newCameraPosition(CameraPosition position) {
        return new CameraUpdate(current -> position);
    }

    public static CameraUpdate changeTilt(float tilt) {
        return new CameraUpdate(current -> new CameraPosition(current.target, current.zoom, tilt, current.bearing));
    }

    public static CameraUpdate newLatLngBounds(LatLngBounds bounds, int padding) {
        return new CameraUpdate(current -> {
            double span = Math.max(bounds.northeast.latitude - bounds.southwest.latitude,
                    bounds.northeast.longitude - bounds.southwest.longitude);
            float zoom = span <= 0 ? current.zoom
                    : (float) Math.min(20, Math.floor(Math.log(360 / span) / Math.log(2)) - (padding > 0 ? 1 : 0));
            return new CameraPosition(new LatLng((bounds.northeast.latitude + bounds.southwest.latitude) / 2,
                    (bounds.northeast.longitude + bounds.southwest.longitude) / 2), zoom, current.tilt, current.bearing);
        });
    }
}
