package com.solranor.im.events;

/**
 * The account was removed from friends.
 */
public class RemoveFriendEvent {
    private final long accountId;

    public RemoveFriendEvent(long accountId) {
        this.accountId = accountId;
    }

    public long getAccountId() {
        return accountId;
    }
}
