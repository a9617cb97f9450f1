/*
 * Mutable bean pairing an index and a count with a VideoUtils.VideoMessage callback. It is filled
 * either through the three-argument constructor or through the setters.
 */
package com.solranor.video.events;

import com.solranor.video.utils.VideoUtils;

public class RangeEvent {

    private int index;
    private int count;
    private VideoUtils.VideoMessage callback;
    /**
     * Leaves index and count at zero and the callback null until the setters run.
     */
    public RangeEvent() {
    }

    public int getCount() {
        return count;
    }

    public int getIndex() {
        return index;
    }

    public VideoUtils.VideoMessage getCallback() {
        return callback;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public void setCallback(VideoUtils.VideoMessage callback) {
        this.callback = callback;
    }

    public RangeEvent(int index, int count, VideoUtils.VideoMessage callback) {
        this.index = index;
        this.count = count;
        this.callback = callback;
    }
}
