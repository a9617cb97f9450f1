/*
 * Records a muted account chat as a row keyed by accountID. Each of insert, replace and delete
 * first updates NotificationCounter for the SESSION_ACCOUNT chat of that account, passing false
 * when a row is written and true when it is removed, and only then calls the database operation.
 */
package com.solranor.im.model;

import com.solranor.im.helper.NotificationCounter;

import com.solranor.im.db.ContentModel;
import com.solranor.im.db.Database;

public class ChatMute extends ContentModel {
    private long accountID;
    private long createTime;
    private long updateTime;

    /**
     * The account ID is passed as a bound argument, and the first matching row or null is
     * returned.
     */
    public static ChatMute getChatMute(long accountID) {
        return Database.table(ChatMute.class).findFirstWhere("accountID=?",
                new String[]{String.valueOf(accountID)}, null);
    }

    @Override
    public long delete() {
        NotificationCounter.getInstance().saveChatDefinite(Chat.SESSION_ACCOUNT, accountID, true);
        return super.delete();
    }

    public long getAccountID() {
        return accountID;
    }

    @Override
    public long insert() {
        NotificationCounter.getInstance().saveChatDefinite(Chat.SESSION_ACCOUNT, accountID, false);
        return super.insert();
    }

    @Override
    public long replace() {
        NotificationCounter.getInstance().saveChatDefinite(Chat.SESSION_ACCOUNT, accountID, false);
        return super.replace();
    }

    /**
     * Returns this so creation can be chained, as in new ChatMute().setAccountID(id).insert().
     */
    public ChatMute setAccountID(long accountID) {
        this.accountID = accountID;
        return this;
    }

    @Override
    public String toString() {
        return "ChatMute{" +
                "accountID=" + accountID +
                ", createTime=" + createTime +
                ", updateTime=" + updateTime +
                '}';
    }
}
