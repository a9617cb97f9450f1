/*
 * Mutable holder of a frame index and a ratio.
 */
package com.solranor.video.events;

public class FrameEvent {
    public FrameEvent(int index, float ratio) {
        this.index = index;
        this.ratio = ratio;
    }

    public int index;
    public float ratio;

    public float getRatio() {
        return ratio;
    }

    public int getIndex() {
        return index;
    }

    /**
     * Overwrites both fields and returns this same instance, so one object can be reused for each
     * new event.
     */
    public FrameEvent update(int index, float ratio) {
        this.index = index;
        this.ratio = ratio;
        return this;
    }
}
