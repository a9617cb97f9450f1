package com.solranor.im.events;

/**
 * Progress of start-up's data sync, as a fraction of the work done.
 */
public class ScaleEvent {
    private final float scale;

    public ScaleEvent(float scale) {
        this.scale = scale;
    }

    public float getScale() {
        return scale;
    }
}
