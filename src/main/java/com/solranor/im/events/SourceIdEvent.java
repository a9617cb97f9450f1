package com.solranor.im.events;

/**
 * The user stopped following the account with this id.
 */
public class SourceIdEvent {
    private final long sourceId;

    public SourceIdEvent(long sourceId) {
        this.sourceId = sourceId;
    }

    public long getSourceId() {
        return sourceId;
    }
}
