package com.solranor.video.videocompress;

/**
 * A source video's bitrate (bits per second) and frame size, which CompressOptions choose a target from.
 */
public class VideoInfo {
    private final int bitrate;
    private final int width;
    private final int height;

    public VideoInfo(int bitrate, int width, int height) {
        this.bitrate = bitrate;
        this.width = width;
        this.height = height;
    }

    public int getBitrate() {
        return bitrate;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }
}
