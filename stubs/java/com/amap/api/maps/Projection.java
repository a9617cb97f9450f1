/*
 * Stand-in for AMap 3D map's Projection (renderer stand-in): map points to screen pixels and back, in Web Mercator
 * at the camera's zoom (256 pixels for the world at zoom 0), with the camera's target at the view's centre.
 */
package com.amap.api.maps;

import android.graphics.Point;
import android.view.View;

import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;

public class Projection {
    private final AMap map;
    private final View view;

    Projection(AMap map, View view) {
        this.map = map;
        this.view = view;
    }

    public Point toScreenLocation(LatLng latLng) {
        CameraPosition camera = map.getCameraPosition();
        double scale = 256 * Math.pow(2, camera.zoom);
        double x = (x(latLng.longitude) - x(camera.target.longitude)) * scale + view.getWidth() / 2.0;
        double y = (y(latLng.latitude) - y(camera.target.latitude)) * scale + view.getHeight() / 2.0;
        return new Point((int) Math.round(x), (int) Math.round(y));
    }

    public LatLng fromScreenLocation(Point point) {
        CameraPosition camera = map.getCameraPosition();
        double scale = 256 * Math.pow(2, camera.zoom);
        double x = x(camera.target.longitude) + (point.x - view.getWidth() / 2.0) / scale;
        double y = y(camera.target.latitude) + (point.y - view.getHeight() / 2.0) / scale;
        double latitude = Math.toDegrees(Math.atan(Math.sinh(Math.PI * (1 - 2 * y))));
        return new LatLng(latitude, x * 360 - 180);
    }

    private static double x(double longitude) {
        return (longitude + 180) / 360;
    }

    private static double y(double latitude) {
        double sin = Math.sin(Math.toRadians(latitude));
        return 0.5 - Math.log((1 + sin) / (1 - sin)) / (4 * Math.PI);
    }
}
