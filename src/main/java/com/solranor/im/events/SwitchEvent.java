package com.solranor.im.events;

/**
 * Posted when new-message alerts of an account's chat are switched on (true) or off.
 */
public class SwitchEvent {
    public final long accountId;
    public final boolean alert;

    public SwitchEvent(long accountId, boolean alert) {
        this.accountId = accountId;
        this.alert = alert;
    }
}
