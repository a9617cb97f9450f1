package com.solranor.im.event;

/**
 * Progress of the data sync, in percent.
 */
public class ProgressEvent {
    private final float progress;

    public ProgressEvent(float progress) {
        this.progress = progress;
    }

    public float getProgress() {
        return progress;
    }
}
