package com.solranor.im.events;

/**
 * The network changed; the state is NetworkStatus's network type (TYPE_NONE shows the offline notice).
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
