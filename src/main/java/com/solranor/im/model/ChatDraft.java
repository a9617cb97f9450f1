/*
 * Keeps one text draft per conversation, keyed by sessionType and sessionValue. set is the write
 * path: it replaces, deletes or inserts a row depending on whether a row exists and whether the
 * new content is empty.
 */
package com.solranor.im.model;

import android.text.TextUtils;

import com.solranor.im.db.ContentModel;
import com.solranor.im.db.Database;

public class ChatDraft extends ContentModel {

    private int chatDraftID;
    private short sessionType;
    private long sessionValue;
    private String content;
    private long createTime;
    private long updateTime;

    /**
     * Returns the first row for the session, or null when there is none.
     */
    public static ChatDraft get(short sessionType, long sessionValue) {
        return Database.table(ChatDraft.class)
                .findOne("sessionType=" + sessionType + " and sessionValue=" + sessionValue, null);
    }

    public static void set(short sessionType, long sessionValue, String content) {
        ChatDraft chatDraft = get(sessionType, sessionValue);
        if (chatDraft != null) {
            // The key fields are set to the values the row was found by, so replace writes the
            // same session key back with the new content.
            chatDraft.setSessionType(sessionType);
            chatDraft.setSessionValue(sessionValue);
            chatDraft.setContent(content);
            // Empty or null content removes the existing draft instead of storing an empty one.
            if (TextUtils.isEmpty(content)) {
                chatDraft.delete();
            }
            else
                chatDraft.replace();
        } else {
            // With no existing row, empty content writes nothing, so clearing a draft that was
            // never saved leaves the table as it was.
            if (!TextUtils.isEmpty(content)) {
                chatDraft = new ChatDraft();
                chatDraft.setSessionValue(sessionValue);
                chatDraft.setSessionType(sessionType);
                chatDraft.setContent(content);
                chatDraft.insert();
            }
        }
    }

    public int getChatDraftID() {
        return chatDraftID;
    }

    public String getContent() {
        return content;
    }

    public long getCreateTime() {
        return createTime;
    }

    public short getSessionType() {
        return sessionType;
    }

    public long getSessionValue() {
        return sessionValue;
    }

    public long getUpdateTime() {
        return updateTime;
    }

    public void setChatDraftID(int chatDraftID) {
        this.chatDraftID = chatDraftID;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public void setSessionType(short sessionType) {
        this.sessionType = sessionType;
    }

    public void setSessionValue(long sessionValue) {
        this.sessionValue = sessionValue;
    }

    public void setUpdateTime(long updateTime) {
        this.updateTime = updateTime;
    }
}
