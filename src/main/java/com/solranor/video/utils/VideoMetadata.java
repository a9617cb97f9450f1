/*
 * Holds a video's measured facts, fixed at construction, and converts the millisecond duration to
 * microseconds on request.
 */
package com.solranor.video.utils;

import android.graphics.Rect;

/**
 * A video's duration (milliseconds), rotation (degrees), bitrate (bits per second) and frame rectangle.
 */
public class VideoMetadata {
    private final long duration;
    private final int rotation;
    private final long bitrate;
    private final Rect videoRect;

    public VideoMetadata(long duration, int rotation, long bitrate, Rect videoRect) {
        this.duration = duration;
        this.rotation = rotation;
        this.bitrate = bitrate;
        this.videoRect = videoRect;
    }

    public long getDuration() {
        return duration;
    }

    /**
     * Microseconds from the stored milliseconds: 2500 ms gives 2500000.
     */
    public long getDurationUs() {
        return duration * 1000;
    }

    public long getBitrate() {
        return bitrate;
    }

    public Rect getVideoRect() {
        return videoRect;
    }

    /**
     * Returns the same Rect object as getVideoRect.
     */
    public Rect getFrameRect() {
        return videoRect;
    }
}
