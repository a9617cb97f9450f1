package com.solranor.im.events;

/**
 * The account was blocked, so its moments leave the timeline.
 */
public class UserIdEvent {
    private final long userId;

    public UserIdEvent(long userId) {
        this.userId = userId;
    }

    public long getUserId() {
        return userId;
    }
}
