package com.solranor.im.events;

/**
 * A moment was muted or unmuted; the target is the moment's id.
 */
public class MuteEvent {
    private final long targetId;
    private final boolean muted;

    public MuteEvent(long targetId, boolean muted) {
        this.targetId = targetId;
        this.muted = muted;
    }

    public long getTargetId() {
        return targetId;
    }

    public boolean getMuted() {
        return muted;
    }

    public boolean isMuted() {
        return muted;
    }
}
