package com.solranor.im.events;

/**
 * Background work started (true) or all of it finished (false).
 */
public class EnabledEvent {
    private final boolean enabled;

    public EnabledEvent(boolean enabled) {
        this.enabled = enabled;
    }

    public boolean getEnabled() {
        return enabled;
    }
}
