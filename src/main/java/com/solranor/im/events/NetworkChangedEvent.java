package com.solranor.im.events;

/**
 * Posted when the network connection changed; state is the footer visibility of the
 * conversation list (3 shows the "no network" footer).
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
