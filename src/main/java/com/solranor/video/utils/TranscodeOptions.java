/*
 * A base holder for transcode parameters: source and target URIs, start offset, interval, a
 * duration field, audio and video bitrates and output height. Subclasses fill the values in
 * applyMediaInfo from a VideoMetadata. Setters return this so calls can be chained, and every
 * accessor is protected, so only subclasses and classes in the same package reach them.
 */
package com.solranor.video.utils;

import android.net.Uri;

public abstract class TranscodeOptions {

    private Uri source;
    private Uri target;
    private long startMs;
    private long intervalMs;
    /**
     * These are the defaults for any field applyMediaInfo leaves unset; startMs and intervalMs
     * start at 0.
     */
    private int durationSeconds = 600;
    private int audioBitrate = 64;
    private int videoBitrate = 10;
    private int outputHeight = 480;

    public TranscodeOptions(Uri source, Uri target) {
        this.source = source;
        this.target = target;
    }

    /**
     * An implementation may return without changes, for example on null metadata, leaving the
     * defaults in place.
     */
    protected abstract void applyMediaInfo(VideoMetadata mediaInfo);

    protected TranscodeOptions setSource(Uri source) {
        this.source = source;
        return this;
    }

    protected TranscodeOptions setDurationSeconds(int durationSeconds) {
        this.durationSeconds = durationSeconds;
        return this;
    }

    protected TranscodeOptions setVideoBitrate(int videoBitrate) {
        this.videoBitrate = videoBitrate;
        return this;
    }

    protected TranscodeOptions setIntervalMs(long intervalMs) {
        this.intervalMs = intervalMs;
        return this;
    }

    protected TranscodeOptions setStartMs(long startMs) {
        this.startMs = startMs;
        return this;
    }

    protected TranscodeOptions setOutputHeight(int outputHeight) {
        this.outputHeight = outputHeight;
        return this;
    }

    protected TranscodeOptions setAudioBitrate(int audioBitrate) {
        this.audioBitrate = audioBitrate;
        return this;
    }

    protected Uri getSource() {
        return source;
    }

    protected int getDurationSeconds() {
        return durationSeconds;
    }

    protected int getVideoBitrate() {
        return videoBitrate;
    }

    protected Uri getTarget() {
        return target;
    }

    protected long getIntervalMs() {
        return intervalMs;
    }

    protected long getStartMs() {
        return startMs;
    }

    protected int getOutputHeight() {
        return outputHeight;
    }

    protected int getAudioBitrate() {
        return audioBitrate;
    }
}
