package com.solranor.im.model;

import com.solranor.im.adapters.MessageListAdapter;

import com.solranor.im.db.ContentModel;

/**
 * A moment notice (a like or a comment on the user's moments) kept on the device, paged by
 * messageID; accountID is who sent it, momentID the moment it is on.
 */
public class MomentMessage extends ContentModel implements MessageListAdapter.Notice {
    private long messageID;
    private long accountID;
    private long momentID;

    public long getAccountID() {
        return accountID;
    }

    /** The notice list's target: the moment. */
    @Override
    public long getTargetId() {
        return momentID;
    }
}
