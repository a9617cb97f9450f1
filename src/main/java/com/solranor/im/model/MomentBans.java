package com.solranor.im.model;

import com.solranor.im.db.ContentModel;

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
