/*
 * Records followed accounts as rows keyed by accountID, and posts EventBus events when single rows
 * change. insert and replace post ChatIdEvent when the result is 0 or more. delete posts
 * SourceIdEvent only when the result is above 0. deleteAll and insertList act on the table
 * directly without posting events themselves.
 */
package com.solranor.im.model;

import com.solranor.im.events.ChatIdEvent;
import com.solranor.im.events.SourceIdEvent;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

import com.solranor.im.db.ContentModel;
import com.solranor.im.db.Database;

public class Follow extends ContentModel {
    private long accountID;
    private long createTime;
    private long updateTime;

    public static void deleteAll() {
        Database.table(Follow.class).deleteWhere(null, null);
    }

    /**
     * Looks the row up by its ID through findById.
     */
    public static Follow find(long followID) {
        return Database.table(Follow.class).findById(followID);
    }

    public static List<Follow> getList() {
        return Database.table(Follow.class).listAll();
    }

    public static void insertList(List<Follow> followList) {
        Database.table(Follow.class).insertAll(followList);
    }

    @Override
    public long delete() {
        long id = super.delete();
        // The event is posted only for a result above 0, while insert and replace also accept 0.
        if (id > 0) {
            EventBus.getDefault().post(new SourceIdEvent(accountID));
        }
        return id;
    }

    public long getAccountID() {
        return accountID;
    }

    public long getCreateTime() {
        return createTime;
    }

    public long getUpdateTime() {
        return updateTime;
    }

    @Override
    public long insert() {
        long id = super.insert();
        // A result of 0 or more counts as written, and the ChatIdEvent carries the account ID, not
        // the row ID.
        if (id >= 0) {
            EventBus.getDefault().post(new ChatIdEvent(accountID));
        }
        return id;
    }

    @Override
    public long replace() {
        long id = super.replace();
        if (id >= 0) {
            EventBus.getDefault().post(new ChatIdEvent(accountID));
        }
        return id;
    }

    public void setAccountID(long accountID) {
        this.accountID = accountID;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public void setUpdateTime(long updateTime) {
        this.updateTime = updateTime;
    }

    @Override
    public String toString() {
        return "Follow{" +
                "accountID=" + accountID +
                ", createTime=" + createTime +
                ", updateTime=" + updateTime +
                '}';
    }
}
