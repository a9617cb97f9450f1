package com.solranor.im.events;

/**
 * The connection state changed; the state is the visibility of the offline notice.
 */
public class NetworkChangedEvent {
    private final int state;

    public NetworkChangedEvent(int state) {
        this.state = state;
    }

    public int getState() {
        return state;
    }
}
