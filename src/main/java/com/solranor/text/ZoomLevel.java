/*
 * Immutable scale factor that is 1.0 when none is given.
 */
package com.solranor.text;

public class ZoomLevel {

    private float scale;

    public ZoomLevel() {
        scale = 1.0f;
    }

    public ZoomLevel(float scale) {
        this.scale = scale;
    }

    public float getScale() {
        return scale;
    }

}
