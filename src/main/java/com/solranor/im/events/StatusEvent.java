package com.solranor.im.events;

/**
 * A notebook was deleted; the status is its document id.
 */
public class StatusEvent {
    private final int status;

    public StatusEvent(int status) {
        this.status = status;
    }

    public int getStatus() {
        return status;
    }
}
