package com.solranor.im.events;

/**
 * A friend with this account id was removed.
 */
public class TargetIdEvent {
    private final long targetId;

    public TargetIdEvent(long targetId) {
        this.targetId = targetId;
    }

    public long getTargetId() {
        return targetId;
    }
}
