package com.solranor.im.events;

/**
 * A friend request was accepted for the account.
 */
public class AddFriendEvent {
    private final long accountId;

    public AddFriendEvent(long accountId) {
        this.accountId = accountId;
    }

    public long getAccountId() {
        return accountId;
    }
}
