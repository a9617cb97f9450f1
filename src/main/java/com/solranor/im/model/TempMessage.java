/*
 * Queues parsed server messages in their own table, with the same fields as Message, before they
 * become real messages. Message.loadMessage inserts rows here. getOldest returns the row with the
 * lowest messageID, either for one session or across the whole table, so rows come out lowest id
 * first. getConcurrentMessage copies a row into a new Message that is not saved.
 */
package com.solranor.im.model;

import com.solranor.im.db.ContentModel;
import com.solranor.im.db.Database;

public class TempMessage extends ContentModel {

    /**
     * Id of the queue row. It is not carried into the Message built by getConcurrentMessage.
     */
    private int messageID;
    private long serverMessageID;
    private short messageType;
    private String messageContent;
    private short sessionType;
    private long sessionValue;
    private long senderID;
    private short style;
    private short status;
    private long timestamp;

    private short read;

    private long createTime;
    private long updateTime;

    /**
     * Message.parseMessage sets this to 1 for every queued server message.
     */
    private int action;
    private String args;

    /**
     * Returns the lowest-id row of one session, so that session's queued messages are handed out
     * in id order.
     */
    public static TempMessage getOldest(short sessionType, long sessionValue) {
        Database db = Database.table(TempMessage.class);
        String whereClause = "sessionType=" + sessionType + " and sessionValue=" + sessionValue;

        return (TempMessage) db.one(whereClause, null, null, "messageID ASC");
    }

    /**
     * Uses the same ordering across all sessions. With rows for two sessions, it returns whichever
     * row has the lowest id overall.
     */
    public static TempMessage getOldest() {
        Database db = Database.table(TempMessage.class);
        return (TempMessage) db.one(null, null, null, "messageID ASC");
    }

    /**
     * Copies ten fields. messageID, status, read, createTime and updateTime stay at their
     * defaults, so the Message gets a fresh id when inserted and starts with read 0. The result is
     * not saved here; calling insert on it runs Message.insert's separator and event logic.
     */
    public Message getConcurrentMessage() {
        Message message = new Message();
        message.setServerMessageID(getServerMessageID());
        message.setAction(getAction());
        message.setArgs(getArgs());
        message.setMessageContent(getMessageContent());
        message.setMessageType(getMessageType());
        message.setSenderID(getSenderID());
        message.setSessionValue(getSessionValue());
        message.setSessionType(getSessionType());
        message.setStyle(getStyle());
        message.setTimestamp(getTimestamp());
        return message;
    }

    public int getAction() {
        return action;
    }

    public String getArgs() {
        return args;
    }

    public long getCreateTime() {
        return createTime;
    }

    public String getMessageContent() {
        return messageContent;
    }

    public int getMessageID() {
        return messageID;
    }

    public short getMessageType() {
        return messageType;
    }

    public short getRead() {
        return read;
    }

    public long getSenderID() {
        return senderID;
    }

    public long getServerMessageID() {
        return serverMessageID;
    }

    public short getSessionType() {
        return sessionType;
    }

    public long getSessionValue() {
        return sessionValue;
    }

    public short getStatus() {
        return status;
    }

    public short getStyle() {
        return style;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public long getUpdateTime() {
        return updateTime;
    }

    public void setAction(int action) {
        this.action = action;
    }

    public void setArgs(String args) {
        this.args = args;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public void setMessageContent(String messageContent) {
        this.messageContent = messageContent;
    }

    public void setMessageID(int messageID) {
        this.messageID = messageID;
    }

    public void setMessageType(short messageType) {
        this.messageType = messageType;
    }

    public void setRead(short read) {
        this.read = read;
    }

    public void setSenderID(long senderID) {
        this.senderID = senderID;
    }

    public void setServerMessageID(long serverMessageID) {
        this.serverMessageID = serverMessageID;
    }

    public void setSessionType(short sessionType) {
        this.sessionType = sessionType;
    }

    public void setSessionValue(long sessionValue) {
        this.sessionValue = sessionValue;
    }

    public void setStatus(short status) {
        this.status = status;
    }

    public void setStyle(short style) {
        this.style = style;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public void setUpdateTime(long updateTime) {
        this.updateTime = updateTime;
    }
}
