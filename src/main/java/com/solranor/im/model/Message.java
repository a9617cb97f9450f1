/*
 * Stores chat messages in a database table and answers session queries, each scoped by sessionType
 * and sessionValue and ordered by messageID. Incoming server JSON goes through loadMessage, which
 * parses it into a TempMessage row and starts the MessageLoader service instead of writing a
 * Message directly. insert first adds a time separator row when the session is empty or the new
 * message is more than five minutes after the latest stored one. It then stores the message, tells
 * ChatListAdapter and posts an EventBus Insert event; update posts an Update event. Deleting voice
 * messages, singly or per session, also removes the audio file named in args.
 */
package com.solranor.im.model;

import android.content.Intent;
import android.text.TextUtils;

import com.solranor.im.ZugaIM;
import com.solranor.im.adapters.ChatListAdapter;
import com.solranor.im.events.MessageEvent;
import com.solranor.im.helper.TimeFormatter;
import com.solranor.im.mvp.manager.ServiceStarter;
import com.solranor.im.services.MessageLoader;
import com.solranor.im.utils.DebugLog;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

import com.solranor.im.db.ContentModel;
import com.solranor.im.db.Database;

public class Message extends ContentModel {

    /**
     * These values go in messageType. insertTimeMessage uses TEXT_MESSAGE for its separator rows,
     * and the image/video queries match IMAGE_MESSAGE and VIDEO_MESSAGE.
     */
    public static final int TEXT_MESSAGE = 0;
    public static final int VOICE_MESSAGE = 1;
    public static final int IMAGE_MESSAGE = 2;
    public static final int NAME_CARD_MESSAGE = 3;
    public static final int EMOTION_MESSAGE = 4;
    public static final int LINK_MESSAGE = 5;
    public static final int PLATFORM_INFO_MESSAGE = 6;
    public static final int VIDEO_MESSAGE = 7;
    public static final int LOCATION_MESSAGE = 8;
    public static final int STICKER_MESSAGE = 9;
    public static final int MUSIC_MESSAGE = 10;
    public static final int LINK_FULL_MESSAGE = 11;
    public static final int RECALL_MESSAGE = 12;

    /**
     * getFirstUnreadMessage leaves out rows with this messageType.
     */
    public static final short SYSTEM_MESSAGE = -1;

    /**
     * These values go in status. Nothing in this class sets status, so a new row keeps 0, the same
     * value as STATUS_SENDING.
     */
    public static final short STATUS_SENDING = 0;
    public static final short STATUS_FAILED = 1;
    public static final short STATUS_SUCCESS = 2;


    /**
     * Local row id assigned by insert and used by every range and ordering query here. The
     * server's id is kept separately in serverMessageID.
     */
    private int messageID;
    private long serverMessageID;
    private short messageType;
    private String messageContent;
    private short sessionType;
    private long sessionValue;
    /**
     * -1 when the server JSON lacks "si" and -2 on time separator rows. getFirstUnreadMessage
     * counts only senderID>0, so it skips both.
     */
    private long senderID;
    private short style;
    private short status;
    private long timestamp;

    /**
     * Becomes 1 after setMessageRead. getUnreadVoiceMessageAfter uses it to decide where its scan
     * stops.
     */
    private short read;

    private long createTime;
    private long updateTime;

    /**
     * parseMessage sets this to 1 for server messages. The unread and voice queries filter on
     * action=1, which excludes separator rows left at 0.
     */
    private int action;
    /**
     * For voice messages this is either a JSON object whose "p" key is the audio file path, or the
     * path itself. deleteVoiceFile accepts both forms.
     */
    private String args;

    // Latest messages of the session, newest first
    public static List<Message> getNewerMessage(short sessionType, long sessionValue, int messageID) {
        String whereClause = "sessionType=" + sessionType + " and sessionValue=" + sessionValue;
        return Database.table(Message.class).query(whereClause, null, null, " messageID DESC", messageID);
    }

    // Get the latest message of the session
    public static Message getMostLatestMessage(short sessionType, long sessionValue) {
        String whereClause = "sessionType=" + sessionType + " and sessionValue=" + sessionValue;

        Database db = Database.table(Message.class);
        // Returns the highest id in the session. insert treats a null result as an empty session
        // and always adds a separator then.
        return (Message) db.one(whereClause, null, null, "messageID DESC");
    }

    // Messages before the given message id, newest first
    public static List<Message> getPreviousMessageList(short sessionType, long sessionValue, int messageID, int page) {
        // The strict < leaves the anchor message out, so paging from the oldest shown id never
        // repeats it.
        String whereClause = "sessionType=" + sessionType + " and sessionValue=" + sessionValue + " and `messageID`<" + messageID;
        return Database.table(Message.class).query(whereClause, null, null, " messageID DESC", page);
    }

    /**
     * Returns the single row just before messageID in the same session, i.e. the highest id below
     * it. For example, ids 3, 7 and 9 with messageID 9 give 7.
     */
    public static Message getPreviousMessage(int messageID, short sessionType, long sessionValue) {
        String whereClause = "sessionType=" + sessionType + " and sessionValue=" + sessionValue + " and `messageID`<" + messageID;

        Database db = Database.table(Message.class);
        return (Message) db.one(whereClause, null, null, "messageID DESC");
    }

    public static Message get(int messageID) {
        return Database.table(Message.class).find(messageID);
    }

    // Return message in descending order
    public static List<Message> getImageVideoMessages(short sessionType, long sessionValue, int position) {
        String sqlLimit = "`sessionType` = ? and `sessionValue` = ? and (`messageType` = ? or `messageType` = ?) and `messageID`< ?";
        String[] selectionArgs = {String.valueOf(sessionType),
                                    String.valueOf(sessionValue),
                                    String.valueOf(IMAGE_MESSAGE),
                                    String.valueOf(VIDEO_MESSAGE),
                                    String.valueOf(position)};

        // desc
        return Database.table(Message.class).select(sqlLimit, selectionArgs, null, "messageID DESC");
    }

    public static List<Message> getImageVideoMessages(short sessionType, long sessionValue) {
        // Uses the same filter but with no id bound. The types are written as 2 and 7, matching
        // IMAGE_MESSAGE and VIDEO_MESSAGE, and no order is passed.
        String whereClause = "sessionType=" + sessionType + " and sessionValue=" + sessionValue + " and (`messageType`=2 or `messageType`=7)";
        return Database.table(Message.class).select(whereClause, null, null, null);
    }

    /**
     * Counterpart of getPreviousMessage: returns the lowest id above messageID. For example, ids
     * 3, 7 and 9 with messageID 3 give 7.
     */
    public static Message getNextMessage(int messageID, short sessionType, long sessionValue) {
        String whereClause = "sessionType=" + sessionType + " and sessionValue=" + sessionValue + " and `messageID`>" + messageID;

        Database db = Database.table(Message.class);
        return (Message) db.one(whereClause, null, null, "`messageID` ASC");
    }

    /**
     * Ascending order puts the rows in display order directly, unlike the DESC-based previous
     * list.
     */
    public static List<Message> getNextMessageList(short sessionType, long sessionValue, int messageID, int page) {
        String whereClause = "sessionType=" + sessionType + " and sessionValue=" + sessionValue + " and `messageID`>" + messageID;
        return Database.table(Message.class).query(whereClause, null, null, " messageID ASC", page);
    }

    /**
     * Builds a window of at most maxQuery rows around firstUnreadMessageID, ascending by id. With
     * maxQuery 20, up to 10 rows at or below the id are read newest first and then reversed. The
     * tail then takes 20 minus however many were found, so 3 older rows leave room for 17 newer
     * ones. An odd maxQuery rounds the head down, so 21 gives 10.
     */
    public static List<Message> getContainFirstUnreadMessage(short sessionType, long sessionValue, long firstUnreadMessageID, int maxQuery) {
        String sqlLimit1 = "sessionType=? and sessionValue=? and `messageID`<=?";
        String sqlLimit2 = "sessionType=? and sessionValue=? and `messageID`>?";
        int maxLimit = maxQuery / 2;
        // Both clauses use the same three placeholders, so one args array serves both queries.
        String[] selectionArgs = {String.valueOf(sessionType), String.valueOf(sessionValue), String.valueOf(firstUnreadMessageID)};

        // desc
        List<Message> head = Database.table(Message.class).query(sqlLimit1, selectionArgs, null, " messageID DESC", maxLimit);

        // reverse head
        Collections.reverse(head);

        // add tail
        List<Message> tail = Database.table(Message.class).query(sqlLimit2, selectionArgs, null, " messageID ASC", maxQuery - head.size());
        // After the reverse, head is ascending and ends at or below the anchor; tail is ascending
        // and strictly above it. The joined list is therefore in order with no duplicates.
        head.addAll(tail);
        return head;
    }

    // Get the earliest unread message
    public static Message getFirstUnreadMessage(short sessionType, long sessionValue, int maxQuery) {

        // Skips system rows, rows whose action is not 1 (this includes time separators), and
        // senders -1 and -2.
        String sqlLimit = "sessionType=? and sessionValue=? and action=1 and messageType!=-1 and senderID>0";
        String[] selectionArgs = {String.valueOf(sessionType), String.valueOf(sessionValue)};

        return Database.table(Message.class).first(sqlLimit, selectionArgs, null, " messageID DESC", maxQuery - 1);
    }


    /**
     * Writes the parsed message to the TempMessage queue table, not to Message, so no separator
     * logic or adapter call runs here. A parse failure is printed and that message is dropped, but
     * MessageLoader is still started.
     */
    public static void loadMessage(JSONObject messageJson) {
        try {
            parseMessage(messageJson).insert();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // start MessageLoader
        Intent messageLoaderIntent = new Intent(ZugaIM.getInstance(), MessageLoader.class);
        ServiceStarter.startServiceCompat(ZugaIM.getInstance(), messageLoaderIntent);
    }

    /**
     * Keys mc, mt, st and sv are required: a missing one throws JSONException and loadMessage
     * drops the whole message. mt, st and sy are cast from int to short.
     */
    private static TempMessage parseMessage(JSONObject messageJSON) throws JSONException {
        TempMessage tempMessage = new TempMessage();
        // server message id
        if (messageJSON.has("mid")) { tempMessage.setServerMessageID(messageJSON.getLong("mid")); }
        // message content
        tempMessage.setMessageContent(messageJSON.getString("mc"));
        // message type
        tempMessage.setMessageType((short) messageJSON.getInt("mt"));
        // session type
        tempMessage.setSessionType((short) messageJSON.getInt("st") );
        // session value
        tempMessage.setSessionValue(messageJSON.getLong("sv"));

        // Without "ts" the local receive time in milliseconds is used. getConcurrentMessage later
        // copies this value into the Message.
        if (messageJSON.has("ts")) {
            tempMessage.setTimestamp(messageJSON.getLong("ts"));
        } else {
            tempMessage.setTimestamp(System.currentTimeMillis());
        }

        // Marks server messages with action 1, the value the unread and voice queries require.
        tempMessage.setAction(1);

        if (messageJSON.has("si")) {
            tempMessage.setSenderID(messageJSON.getLong("si"));
        } else {
            // -1 marks a message with no sender. getFirstUnreadMessage excludes it through
            // senderID>0.
            tempMessage.setSenderID(-1);
        }

        // Without "sy", style stays 0.
        if (messageJSON.has("sy")) {
            tempMessage.setStyle((short)messageJSON.getInt("sy"));
        }
        return tempMessage;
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

    // get unread voice messages from message id on, ordered by message id asc, positive action;
    // stops at the first read one after the given message
    public static List<Message> getUnreadVoiceMessageAfter(short sessionType, long sessionValue, int unreadMessageID) {
        // ORDER BY is appended to the clause handed to raw, so rows come back ascending from
        // unreadMessageID. The >= keeps the starting message itself.
        String sqlLimit = "sessionType=" + sessionType + " and sessionValue=" + sessionValue
                + " and messageID>=" + unreadMessageID + " and messageType=1 and action=1"
                + " ORDER BY messageID ASC";

        Database db = Database.table(Message.class);
        List<Message> messages = db.raw(sqlLimit, null, null);
        List<Message> validMessages = new ArrayList<>();
        // The starting message is kept even if it is already read; the first read message after it
        // ends the scan. For example, ids 5 (read), 6 (unread), 7 (read) and 8 (unread) with
        // unreadMessageID 5 return 5 and 6.
        for (Message message : messages) {
            if (message.getRead()==1) {
                if (message.getMessageID()!=unreadMessageID) {
                    break;
                }
            }
            validMessages.add(message);
        }
        return validMessages;
    }

    /**
     * Loads the row, flags it read and saves it through the overridden update, so an Update
     * MessageEvent is posted.
     */
    public static void setMessageRead(int messageID) {
        Message message = Database.table(Message.class).find(messageID);
        message.setRead((short) 1);
        message.update();
    }

    /**
     * Rows are listed before the delete because the voice file paths live only in their args;
     * deleting first would lose them. The bulk delete does not go through the instance delete, so
     * no event is posted here.
     */
    public static void deleteMessages(short sessionType, long sessionValue) {
        String whereClause = "sessionType=" + sessionType + " and sessionValue=" + sessionValue;
        // delete voice file first
        List<Message> messages = (List<Message>) (List<?>) Database.table(Message.class).list(whereClause, null);
        for (Message message : messages) {
            if (message.getMessageType() == VOICE_MESSAGE) { deleteVoiceFile(message); }
        }

        Database.table(Message.class).delete(whereClause, null);
    }

    /**
     * Args that are not JSON, or are JSON without "p", land in the catch and are treated as the
     * path itself. Empty or null args skip deletion entirely.
     */
    private static void deleteVoiceFile(Message message) {
        if (!TextUtils.isEmpty(message.getArgs())) {
            File soundFile;
            try {
                JSONObject jsonObject = new JSONObject(message.getArgs());
                soundFile = new File(jsonObject.getString("p"));
            } catch (JSONException e) {
                soundFile = new File(message.getArgs());
            }
            if (soundFile.exists()) {
                String path = soundFile.getAbsolutePath();
                // Logs only when the file was actually removed; a failed delete is silent.
                if (soundFile.delete()) { DebugLog.debug("Message", "deleted file: " + path); }
            }
        }
    }

    /**
     * The separator is inserted before this message so it gets the lower id and sorts above it.
     * For example, with the latest stored timestamp at 0 ms and this one at 360000 ms (six
     * minutes), a separator stamped 360000 goes in first.
     */
    @Override
    public long insert() {
        Message latest = getMostLatestMessage(getSessionType(), getSessionValue());
        if (latest!=null) {
            if (TimeFormatter.isOverFiveMinutesApart(latest.getTimestamp(), getTimestamp())) {
                insertTimeMessage(getSessionType(), getSessionValue(), getTimestamp());
            }
        } else {
            insertTimeMessage(getSessionType(), getSessionValue(), getTimestamp());
        }

        // The id returned by the table insert is cast to int and set on this object, so the posted
        // MessageEvent carries it.
        long messageID = Database.table(Message.class).insert(this);
        ChatListAdapter.getInstance().onMessageReceived(this);

        setMessageID((int)messageID);
        EventBus.getDefault().post(new MessageEvent(this, MessageEvent.ChangeKind.Insert));
        return messageID;
    }

    @Override
    public long delete() {
        // Removes the voice file before the row, while args is still available.
        if (getMessageType() == VOICE_MESSAGE) {deleteVoiceFile(this);}
        return Database.table(getClass()).remove(this);
    }

    /**
     * Returns messageID rather than the result of super.update. The event is posted after the
     * write, so listeners see stored data.
     */
    @Override
    public long update() {
        super.update();
        EventBus.getDefault().post(new MessageEvent(this, MessageEvent.ChangeKind.Update));
        return getMessageID();
    }

    /**
     * Separator rows store the timestamp as decimal text, with type TEXT_MESSAGE, senderID -2 and
     * action left at 0. They are inserted straight through Database, so they skip Message.insert's
     * separator check and ChatListAdapter; only an Insert event is posted.
     */
    private static void insertTimeMessage(short sessionType, long sessionValue, long timestamp) {
        Message timeMessage = new Message();
        timeMessage.setMessageContent(Long.toString(timestamp));
        timeMessage.setTimestamp(timestamp);
        timeMessage.setMessageType((short) TEXT_MESSAGE);
        timeMessage.setSenderID(-2L);
        timeMessage.setSessionType(sessionType);
        timeMessage.setSessionValue(sessionValue);
        long messageID = Database.table(Message.class).insert(timeMessage);
        timeMessage.setMessageID((int)messageID);
        EventBus.getDefault().post(new MessageEvent(timeMessage, MessageEvent.ChangeKind.Insert));
    }

    @Override
    public String toString() {
        return "Message{" +
                "messageID=" + messageID +
                ", serverMessageID=" + serverMessageID +
                ", messageType=" + messageType +
                ", messageContent='" + messageContent + '\'' +
                ", sessionType=" + sessionType +
                ", sessionValue=" + sessionValue +
                ", senderID=" + senderID +
                ", style=" + style +
                ", status=" + status +
                ", timestamp=" + timestamp +
                ", read=" + read +
                ", createTime=" + createTime +
                ", updateTime=" + updateTime +
                ", action=" + action +
                ", args='" + args + '\'' +
                '}';
    }
}
