/*
 * Stand-in for AMap 3D map's Marker (renderer stand-in): a marker on the map, drawn nowhere. One pinned by screen
 * pixels stands where the map's projection puts those pixels; an animation takes it to where its interpolation
 * ends, between its position and the animation's target.
 */
package com.amap.api.maps.model;

import android.graphics.Point;

import com.amap.api.maps.AMap;
import com.amap.api.maps.model.animation.TranslateAnimation;

public class Marker {
    private final AMap map;
    private final MarkerOptions options;
    private LatLng position;
    private Point pixels;
    private float zIndex;
    private float rotation;
    private boolean visible = true;
    private TranslateAnimation animation;

    public Marker(AMap map, MarkerOptions options) {
        this.map = map;
        this.options = options;
        position = options.position;
    }

    public String getTitle() {
        return options.title;
    }

    public String getSnippet() {
        return options.snippet;
    }

    public boolean isVisible() {
        return visible;
    }

    public LatLng getPosition() {
        return pixels != null ? map.getProjection().fromScreenLocation(pixels) : position;
    }

    public void setPosition(LatLng position) {
        this.position = position;
        pixels = null;
    }

    public void setPositionByPixels(int x, int y) {
        pixels = new Point(x, y);
    }

    public void setZIndex(float zIndex) {
        this.zIndex = zIndex;
    }

    public void setRotation(float rotation) {
        this.rotation = rotation;
    }

    public void setAnimation(TranslateAnimation animation) {
        this.animation = animation;
    }

    public boolean startAnimation() {
        if (animation == null) {
            return false;
        }
        LatLng start = getPosition();
        float end = animation.interpolate(1f);
        LatLng target = animation.target;
        if (pixels == null) {
            position = new LatLng(start.latitude + (target.latitude - start.latitude) * end,
                    start.longitude + (target.longitude - start.longitude) * end);
        }
        return true;
    }

    public void remove() {
        visible = false;
        map.getMarkers().remove(this);
    }
}
