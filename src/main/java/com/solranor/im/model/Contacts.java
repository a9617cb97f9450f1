/*
 * Keeps a local copy of phone contacts with an upload flag of 0 or 1. insertList stores new
 * entries with the flag at 0, getUnuploadList returns the rows still at 0, and setAllUpload sets
 * every such row to 1 in one update. Rows inserted between reading the list and calling
 * setAllUpload are marked as well. clean removes every row, and getList returns them sorted by
 * name.
 */
package com.solranor.im.model;

import android.content.ContentValues;

import com.solranor.im.parser.ContactEntry;

import java.util.ArrayList;
import java.util.List;

import com.solranor.im.db.ContentModel;
import com.solranor.im.db.Database;

public class Contacts extends ContentModel {

    private String phone;
    private String name;
    private short upload;
    private long createTime;
    private long updateTime;

    public static void clean() {
        // Null where and null arguments delete every row in the table.
        Database.table(Contacts.class).deleteWhere(null, null);
    }

    public static List<Contacts> getList() {
        return Database.table(Contacts.class).queryList(null, null, null, "`name`");
    }

    public static List<Contacts> getUnuploadList() {
        return Database.table(Contacts.class).listWhere("upload=0", null);
    }

    /**
     * Builds all rows first and stores them with one insertAll call. Each phone and name is copied
     * from its entry as it is.
     */
    public static void insertList(List<ContactEntry> entries) {
        List<Contacts> list = new ArrayList<>();
        for (ContactEntry entry : entries) {
            Contacts contacts = new Contacts();
            contacts.setPhone(entry.getPhone());
            contacts.setName(entry.getName());
            contacts.setUpload((short) 0);
            list.add(contacts);
        }
        Database.table(Contacts.class).insertAll(list);
    }

    public static void setAllUpload() {
        ContentValues values = new ContentValues();
        values.put("upload", 1);
        // Only rows still at 0 are updated, and the flag is not checked per row.
        Database.table(Contacts.class).updateWhere(values, "upload=0", null);
    }

    public long getCreateTime() {
        return createTime;
    }

    public String getName() {
        return name;
    }

    public String getPhone() {
        return phone;
    }

    public long getUpdateTime() {
        return updateTime;
    }

    public short getUpload() {
        return upload;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setUpdateTime(long updateTime) {
        this.updateTime = updateTime;
    }

    public void setUpload(short upload) {
        this.upload = upload;
    }
}
