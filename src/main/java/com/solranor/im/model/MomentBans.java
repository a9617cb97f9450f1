package com.solranor.im.model;

import v4.ContentModel;

/**
 * An account that may not see the user's moments.
 */
public class MomentBans extends ContentModel {
    private long accountID;

    public long getAccountID() {
        return accountID;
    }

    public void setAccountID(long accountID) {
        this.accountID = accountID;
    }
}
