/*
 * Records friend accounts as rows keyed by accountID. The static delete removes the rows for an
 * account, deletes that account's moments through MomentDataManager and posts TargetIdEvent.
 * insert posts RoomEvent after every single-row insert.
 */
package com.solranor.im.model;

import com.solranor.im.events.RoomEvent;
import com.solranor.im.events.TargetIdEvent;
import com.solranor.im.helper.MomentDataManager;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

import com.solranor.im.db.ContentModel;
import com.solranor.im.db.Database;

public class Friend extends ContentModel {

    private long accountID;
    private long createTime;
    private long updateTime;

    /**
     * All three steps run whether or not any friend row matched, so the moments are deleted and
     * the event is posted even for an account that was not stored.
     */
    public static void delete(long accountID) {
        Database.table(Friend.class).deleteWhere("accountID=" + accountID, null);
        MomentDataManager.deleteMomentsByPublisher(accountID);
        EventBus.getDefault().post(new TargetIdEvent(accountID));
    }

    public static void deleteAll() {
        Database.table(Friend.class).deleteWhere(null, null);
    }

    public static Friend find(long friendID) {
        return Database.table(Friend.class).findById(friendID);
    }

    public static List<Friend> getList() {
        return Database.table(Friend.class).listAll();
    }

    public static void insertList(List<Friend> friendList) {
        Database.table(Friend.class).insertAll(friendList);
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
        // Posted whatever super.insert returned, including a value that signals failure.
        EventBus.getDefault().post(new RoomEvent(accountID));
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
        return "Friend{" +
                "accountID=" + accountID +
                ", createTime=" + createTime +
                ", updateTime=" + updateTime +
                '}';
    }
}
