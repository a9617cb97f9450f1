/*
 * Keeps a Database table of blocked account ids. checkBlocked, delete and getList read or remove
 * rows by accountID. insert stores a row, removes that publisher's moments and posts a UserIdEvent
 * on the EventBus the first time an id is blocked.
 */
package com.solranor.im.model;

import com.solranor.im.helper.MomentDataManager;
import com.solranor.im.events.UserIdEvent;

import java.util.List;

import com.solranor.im.db.Database;
import com.solranor.im.db.ContentModel;

public class Blocks extends ContentModel {
    private long accountID;
    private long createTime;
    private long updateTime;

    /**
     * True when the id lookup for accountId finds a row.
     */
    public static boolean checkBlocked(long accountId) {
        return Database.of(Blocks.class).findById(accountId) != null;
    }

    public static void delete(long accountId) {
        // The condition is built by concatenation, which needs no quoting because accountId is a
        // long.
        Database.of(Blocks.class).delete("accountID=" + accountId, null);
    }

    public static List<Blocks> getList() {
        return Database.of(Blocks.class).findAll();
    }

    public static void insert(long accountId) {
        // Read before replace() so it reflects the state before this call; read afterwards, it
        // would always find the row.
        Blocks exist = Database.of(Blocks.class).findFirst("accountID=" + accountId, null);
        Database.of(Blocks.class).findFirst("accountID=" + accountId, null);
        Blocks blocks = new Blocks();
        blocks.setAccountID(accountId);
        blocks.replace();
        // Runs on every call, including for an account that was already blocked.
        MomentDataManager.deleteMomentsByPublisher(accountId);
        // Only notify when the account was not blocked before
        if (exist == null) {
            org.greenrobot.eventbus.EventBus.getDefault().post(new UserIdEvent(accountId));
        }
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
        return "Blocks{" +
                "accountID=" + accountID +
                ", createTime=" + createTime +
                ", updateTime=" + updateTime +
                '}';
    }
}
