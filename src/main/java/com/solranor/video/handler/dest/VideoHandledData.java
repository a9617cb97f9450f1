package com.solranor.video.handler.dest;

import java.io.File;

/**
 * A processed video's facts: duration in milliseconds, frame size as shown (rotation applied), length in bytes,
 * and a frame of it saved as an image file.
 */
public class VideoHandledData<T> {
    private long duration;
    private int width;
    private int height;
    private long length;
    private File imageFile;

    public long getDuration() {
        return duration;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public long getLength() {
        return length;
    }

    public File getImageFile() {
        return imageFile;
    }

    void set(long duration, int width, int height, long length, File imageFile) {
        this.duration = duration;
        this.width = width;
        this.height = height;
        this.length = length;
        this.imageFile = imageFile;
    }
}
