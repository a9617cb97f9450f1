package com.solranor.im.events;

/**
 * The user followed the account.
 */
public class FriendFollowEvent {
    private final long accountId;

    public FriendFollowEvent(long accountId) {
        this.accountId = accountId;
    }

    public long getAccountId() {
        return accountId;
    }
}
