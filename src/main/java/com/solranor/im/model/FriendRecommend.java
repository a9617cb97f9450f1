/*
 * Holds one stored friend-recommendation row: an account ID, a reason text, a requested flag and
 * create and update times, all read and written through plain getters and setters. Its static
 * helpers all go through Database.of(FriendRecommend.class) to list, find or delete rows.
 */
package com.solranor.im.model;

import com.solranor.im.db.ContentModel;
import com.solranor.im.db.Database;

import java.util.List;

public class FriendRecommend extends ContentModel {
    private long accountID;

    private String reason;

    private short requested;

    private long createTime;

    private long updateTime;

    public long getAccountID() {
        return accountID;
    }

    public void setAccountID(long accountID) {
        this.accountID = accountID;
    }

    public String getReason() {
        return reason;
    }

    public void setReason(String reason) {
        this.reason = reason;
    }

    public short getRequested() {
        return requested;
    }

    public void setRequested(short requested) {
        this.requested = requested;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public long getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(long updateTime) {
        this.updateTime = updateTime;
    }

    /**
     * Passes no selection, arguments or grouping, so the query is unfiltered, and sorts by
     * createTime descending, giving the newest row first.
     */
    public static List<FriendRecommend> getList() {
        return Database.of(FriendRecommend.class)
                .query(null, null, null, "createTime DESC");
    }

    /**
     * Builds the where clause by concatenation with no selection arguments, e.g. 42 gives
     * "accountID=42".
     */
    public static void delete(long accountID){
        Database.of(FriendRecommend.class)
                .delete("accountID=" + accountID, null);
    }

    /**
     * Passes the account ID straight to findById as the row id.
     */
    public static FriendRecommend find(long accountID){
        return Database.of(FriendRecommend.class)
                .findById(accountID);
    }

    public static void deleteAll(){
        Database.of(FriendRecommend.class)
                .delete(null, null);
    }
}
