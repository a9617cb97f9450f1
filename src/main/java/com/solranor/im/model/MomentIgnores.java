package com.solranor.im.model;

import com.solranor.im.db.ContentModel;

/**
 * An account whose moments the user does not see.
 */
public class MomentIgnores extends ContentModel {
    private long accountID;

    public long getAccountID() {
        return accountID;
    }

    public void setAccountID(long accountID) {
        this.accountID = accountID;
    }
}
