package com.solranor.im.events;

/**
 * A moment was published; carries the publish time, which the timeline compares with its last load.
 */
public class AccountIdEvent {
    private final long accountId;

    public AccountIdEvent(long accountId) {
        this.accountId = accountId;
    }

    public long getAccountId() {
        return accountId;
    }
}
