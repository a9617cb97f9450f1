package com.solranor.im.model;

import v4.ContentModel;

/**
 * A moment notice (a like or a comment on the user's moments) kept on the device, paged by
 * messageID; accountID is who sent it.
 */
public class MomentMessage extends ContentModel {
    private long messageID;
    private long accountID;

    public long getMessageID() {
        return messageID;
    }

    public long getAccountID() {
        return accountID;
    }
}
