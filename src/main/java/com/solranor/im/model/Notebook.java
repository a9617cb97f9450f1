/*
 * Stores note documents keyed by documentID, each with a save time. Static helpers cover lookup, a
 * list of 20 per page with the newest saved first, insert, delete by id, clearing, and overwrite
 * by replace. Each static write builds a fresh Notebook and stamps saveTime with the current time
 * unless a time is passed in. The instance update also refreshes saveTime before saving.
 */
package com.solranor.im.model;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import com.solranor.im.db.ContentModel;
import com.solranor.im.db.Database;

public class Notebook extends ContentModel {
    private int documentID;
    private String content;
    private long saveTime;
    private short upload;
    private long createTime;
    private long updateTime;


    public static Notebook find(int documentID) {
        return Database.table(Notebook.class).find(documentID);
    }

    public static List<Notebook> getList(int page) {
        // page is passed with a fixed size of 20 and order saveTime DESC, so the most recently
        // saved notes come first.
        return Database.table(Notebook.class).page(null, null,null,"saveTime DESC", 20, page);
    }

    public static Notebook insert(String content) {
        Notebook notebook = new Notebook();
        notebook.setContent(content);
        notebook.setSaveTime(System.currentTimeMillis());
        // The row id from the insert is cast to int and written back, so the returned object's
        // documentID matches the stored row.
        int id = (int)Database.table(Notebook.class).insert(notebook);
        notebook.setDocumentID(id);
        return notebook;
    }

    public static int delete(int documentID) {
        return Database.table(Notebook.class).delete("documentID="+documentID, null);
    }

    public static void clear() {
        // Passes a null clause and no args, unlike delete, which limits the delete to one
        // documentID.
        Database.table(Notebook.class).delete(null, null);
    }

    public static Notebook update(int documentID, String content) {
        return update(documentID, content, System.currentTimeMillis());
    }

    /**
     * Builds a new object instead of loading the row, so replace receives upload, createTime and
     * updateTime as 0. The caller's saveTime is kept as given, for example one taken from
     * fromJson.
     */
    public static Notebook update(int documentID, String content, long saveTime) {
        Notebook notebook = new Notebook();
        notebook.setDocumentID(documentID);
        notebook.setContent(content);
        notebook.setSaveTime(saveTime);
        notebook.replace();
        return notebook;
    }

    public String getContent() {
        return content;
    }

    public long getCreateTime() {
        return createTime;
    }

    public int getDocumentID() {
        return documentID;
    }

    public long getSaveTime() {
        return saveTime;
    }

    public long getUpdateTime() {
        return updateTime;
    }

    public short getUpload() {
        return upload;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public void setDocumentID(int documentID) {
        this.documentID = documentID;
    }

    public void setSaveTime(long saveTime) {
        this.saveTime = saveTime;
    }

    public void setUpdateTime(long updateTime) {
        this.updateTime = updateTime;
    }

    public void setUpload(short upload) {
        this.upload = upload;
    }

    /**
     * documentID, content and saveTime are all required; a missing key throws JSONException. The
     * result is not stored.
     */
    public static Notebook fromJson(JSONObject jsonObject) throws JSONException {
        Notebook notebook = new Notebook();
        notebook.setDocumentID(jsonObject.getInt("documentID"));
        notebook.setContent(jsonObject.getString("content"));
        notebook.setSaveTime(jsonObject.getLong("saveTime"));
        return notebook;
    }

    /**
     * Overwrites saveTime with the current time on every instance update, so any earlier value set
     * on the object is lost. The static update uses replace and keeps its argument instead.
     */
    @Override
    public long update() {
        setSaveTime(System.currentTimeMillis());
        return super.update();
    }

    @Override
    public String toString() {
        return "Notebook{" +
                "documentID=" + documentID +
                ", content='" + content + '\'' +
                ", saveTime=" + saveTime +
                ", upload=" + upload +
                ", createTime=" + createTime +
                ", updateTime=" + updateTime +
                '}';
    }
}
