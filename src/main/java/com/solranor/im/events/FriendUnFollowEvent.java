package com.solranor.im.events;

/**
 * The user stopped following the account.
 */
public class FriendUnFollowEvent {
    private final long accountId;

    public FriendUnFollowEvent(long accountId) {
        this.accountId = accountId;
    }

    public long getAccountId() {
        return accountId;
    }
}
