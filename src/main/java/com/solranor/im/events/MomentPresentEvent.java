/*
 * Holds the moment, whether it is now forwarded, and the acting account, all fixed at
 * construction. The three present getters return one flag and the two account getters return one
 * id, under different names.
 */
package com.solranor.im.events;

/**
 * A moment was forwarded (present) or the forward was revoked, by the account given.
 */
public class MomentPresentEvent {
    private final long momentId;
    private final boolean present;
    private final long accountId;

    public MomentPresentEvent(long momentId, boolean present, long accountId) {
        this.momentId = momentId;
        this.present = present;
        this.accountId = accountId;
    }

    public long getMomentId() {
        return momentId;
    }

    public boolean isPresent() {
        return present;
    }

    public boolean isPresented() {
        return present;
    }

    public boolean getPresent() {
        return present;
    }

    public long getAccountId() {
        return accountId;
    }

    public long getParentId() {
        return accountId;
    }
}
