/*
 * Holds a compression target built step by step: the nested Builder collects each value through
 * chained setters, and build() copies them into a new CompressConfig through the private
 * constructor, so an instance can only come from a Builder. Any value never set stays 0, the int
 * default; of the values, only the video bitrate has a getter.
 */
package com.solranor.video.videocompress;

/**
 * The target of a video compression: audio and video bitrates, audio sample rate and channels, frame rate and size.
 */
public class CompressConfig {
    private final int audioBitrate;
    private final int audioSampleRate;
    private final int audioChannels;
    private final int videoBitrate;
    private final int frameRate;
    private final int width;
    private final int height;

    /**
     * Copies the Builder's fields when build() runs, so later setter calls on the same Builder
     * leave configs already built unchanged.
     */
    private CompressConfig(Builder builder) {
        audioBitrate = builder.audioBitrate;
        audioSampleRate = builder.audioSampleRate;
        audioChannels = builder.audioChannels;
        videoBitrate = builder.videoBitrate;
        frameRate = builder.frameRate;
        width = builder.width;
        height = builder.height;
    }

    public int getVideoBitrate() {
        return videoBitrate;
    }

    /**
     * Mutable and reusable: each build() makes a new config from the values set so far.
     */
    public static class Builder {
        private int audioBitrate;
        private int audioSampleRate;
        private int audioChannels;
        private int videoBitrate;
        private int frameRate;
        private int width;
        private int height;

        public Builder setAudioBitrate(int audioBitrate) {
            this.audioBitrate = audioBitrate;
            return this;
        }

        public Builder setAudioSampleRate(int audioSampleRate) {
            this.audioSampleRate = audioSampleRate;
            return this;
        }

        public Builder setAudioChannels(int audioChannels) {
            this.audioChannels = audioChannels;
            return this;
        }

        public Builder setVideoBitrate(int videoBitrate) {
            this.videoBitrate = videoBitrate;
            return this;
        }

        public Builder setFrameRate(int frameRate) {
            this.frameRate = frameRate;
            return this;
        }

        public Builder setWidth(int width) {
            this.width = width;
            return this;
        }

        public Builder setHeight(int height) {
            this.height = height;
            return this;
        }

        public CompressConfig build() {
            return new CompressConfig(this);
        }
    }
}
