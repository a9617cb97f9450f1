package com.solranor.im.events;

/**
 * New moment notices arrived: how many, and from which account.
 */
public class NoticeEvent {
    private final int count;
    private final long accountId;

    public NoticeEvent(int count, long accountId) {
        this.count = count;
        this.accountId = accountId;
    }

    public int getCount() {
        return count;
    }

    public long getAccountId() {
        return accountId;
    }
}
