/*
 * Stand-in for AMap 3D map's marker TranslateAnimation (renderer stand-in): a move towards a target over a
 * duration, along an interpolator; Marker.startAnimation takes the marker to where the interpolation ends.
 */
package com.amap.api.maps.model.animation;

import android.view.animation.Interpolator;

import com.amap.api.maps.model.LatLng;

public class TranslateAnimation {
    public final LatLng target;
    private Interpolator interpolator = input -> input;
    private long duration;

    public TranslateAnimation(LatLng target) {
        this.target = target;
    }

    public void setInterpolator(Interpolator interpolator) {
        this.interpolator = interpolator;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public float interpolate(float input) {
        return interpolator.getInterpolation(input);
    }
}
