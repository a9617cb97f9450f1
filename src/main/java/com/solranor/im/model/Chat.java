/*
 * Stores one conversation row per sessionType and sessionValue pair, with static helpers that look
 * up, create, pin, unpin, list and delete those rows. getChat is the central lookup: when no row
 * matches, it builds one from the latest Message, inserts it and adds it to ChatListAdapter, so
 * alignTop and removeFromTop always act on a stored row. getMessageString turns a Message into the
 * preview text kept in lastMessage, using getDescriptor's lazily filled cache of text per message
 * type. Both delete methods clear the chat's messages and its NotificationCounter entry before
 * removing the row.
 */
package com.solranor.im.model;

import android.text.TextUtils;
import android.util.SparseArray;

import com.solranor.im.R;
import com.solranor.im.adapters.ChatListAdapter;
import com.solranor.im.helper.AccountManager;
import com.solranor.im.helper.AccountNameCache;
import com.solranor.im.helper.NotificationCounter;
import com.solranor.im.utils.ResourceUtils;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import com.solranor.im.db.ContentModel;
import com.solranor.im.db.Database;

public class Chat extends ContentModel {

    private int chatID;
    private int sessionType;
    private long sessionValue;
    private String background;
    private int alert;
    private long top; //for sorting
    private String lastMessage;
    private long lastTime;
    private long createTime;
    private long updateTime;

    /**
     * Values stored in the sessionType column; getMessageString tests the literal 2, which equals
     * SESSION_GROUP.
     */
    public static final short SESSION_OFFICIAL = 0;
    public static final short SESSION_ACCOUNT = 1;
    public static final short SESSION_GROUP = 2;

    /**
     * Static cache from message type to descriptor text, shared by all callers and filled one type
     * at a time by getDescriptor.
     */
    private static SparseArray<String> reference;
    /**
     * Order clause for getList: chats with a higher top come first, and ties, such as all unpinned
     * chats at 0, fall back to the newest lastTime.
     */
    private static final String CMD_GET_CHAT_LIST = "`top` DESC, `lastTime` DESC";

    public static void alignTop(short sessionType, long sessionValue) {
        // Takes the current highest top and adds one, so the newly pinned chat sorts above every
        // other. Example: tops 0, 3, 5 give this chat 6.
        // getChat creates and inserts the row if it is missing, so chat is never null here.
        Chat chat = getChat(sessionType, sessionValue);
        // getChat has already inserted this chat, so at least one row exists when this query runs.
        // If this chat is already the highest, its own top still goes up by one, for example 6
        // becomes 7.
        Chat highest = Database.table(Chat.class).queryFirst(null, null, null, "top DESC");
        chat.setTop(highest.getTop() + 1);
        chat.update();
    }

    /**
     * Looks up by session without creating a row and returns the result of removeRow, or 0 when
     * nothing matched.
     */
    public static int delete(short sessionType, long sessionValue) {
        // This lookup does not create a row, so 0 is returned when none exists.
        Chat chat = Database.table(Chat.class)
                .findOne("sessionType=" + sessionType + " and sessionValue=" + sessionValue, null);
        if (chat == null)
            return 0;

        // Messages and the unread count are cleared first, so no message rows or counts are left
        // for a session that no longer has a chat row.
        Message.deleteMessages(sessionType, sessionValue);
        NotificationCounter.getInstance().clearChatCount(sessionType, sessionValue);
        return Database.table(Chat.class).removeRow(chat);
    }

    /**
     * Returns the stored row when one exists; otherwise it creates, inserts and returns a new one,
     * so callers never get null.
     */
    public static Chat getChat(short sessionType, long sessionValue) {

        Chat chat = Database.table(Chat.class)
                .findOne("sessionType=" + sessionType + " and sessionValue=" + sessionValue, null);
        if (chat == null) {
            chat = new Chat();
            chat.setSessionType(sessionType);
            chat.setSessionValue(sessionValue);
            // Without any message, lastMessage stays null and lastTime is the current time, so a
            // new empty chat sorts as the newest among unpinned chats.
            Message message = Message.getMostLatestMessage(sessionType, sessionValue);
            if (message != null) {
                chat.setLastMessage(getMessageString(message));
                chat.setLastTime(message.getTimestamp());
            } else {
                chat.setLastTime(System.currentTimeMillis());
            }
            // The row is inserted before ChatListAdapter is told about it, and the adapter is only
            // called for rows created here, not for rows that were found.
            chat.insert();

            ChatListAdapter.getInstance().addChat(chat);
        }
        return chat;
    }

    /**
     * Reads the ChatDraft table directly and returns null when no draft row matches the session.
     */
    public static String getChatDraft(int sesssionType, long sessionValue) {
        ChatDraft chatDraft = Database.table(ChatDraft.class)
                .findOne("sessionType=" + sesssionType + " and sessionValue=" + sessionValue, null);
        if (chatDraft != null)
            return chatDraft.getContent();
        return null;
    }

    /**
     * Fills the cache on first use per type, for example the first getDescriptor(5) call stores
     * the text and later calls only read it. Types 5 and 11 share one text. A type with no case
     * stores nothing and returns null, so it repeats the switch on every call.
     */
    public static String getDescriptor(int type) {
        if (reference == null)
            reference = new SparseArray<>();
        if (reference.get(type) == null) {
            switch (type) {
                case 4:
                    reference.put(type, ResourceUtils.getString(R.string.h9));
                    break;
                case 2:
                    reference.put(type, ResourceUtils.getString(R.string.i9));
                    break;
                case 1:
                    reference.put(type, ResourceUtils.getString(R.string.p9));
                    break;
                case 5:
                case 11:
                    reference.put(type, ResourceUtils.getString(R.string.j9));
                    break;
                case 8:
                    reference.put(type, ResourceUtils.getString(R.string.k9));
                    break;
                case 3:
                    reference.put(type, ResourceUtils.getString(R.string.l9));
                    break;
                case 6:
                    reference.put(type, ResourceUtils.getString(R.string.m9));
                    break;
                case 7:
                    reference.put(type, ResourceUtils.getString(R.string.o9));
                    break;
                case 9:
                    reference.put(type, ResourceUtils.getString(R.string.n9));
                    break;
                default:
                    break;
            }
        }
        return reference.get(type);
    }

    public static List<Chat> getList() {
        return Database.table(Chat.class).queryList(null, null, null, CMD_GET_CHAT_LIST);
    }

    /**
     * Type 0 uses the raw content, 12 reads "replacementText" from JSON, and 5 prefixes the JSON
     * "t" value with getDescriptor(5) and a space. Any other type uses getDescriptor alone. For
     * type 12, invalid JSON or a missing key leaves text null. For type 5, optString gives "" when
     * "t" is missing.
     */
    public static String getMessageString(Message message) {
        String text = null;
        if (message.getMessageType() == 0)
            text = message.getMessageContent();
        else if (message.getMessageType() == 12) {
            try {
                JSONObject json = new JSONObject(message.getMessageContent());
                text = json.getString("replacementText");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else if (message.getMessageType() == 5) {
            try {
                JSONObject json = new JSONObject(message.getMessageContent());
                text = json.optString("t");
                text = getDescriptor(5) + " " + text;
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        else
            text = getDescriptor(message.getMessageType());
        // In group sessions whose group has showName 1, messages from anyone but the current
        // account get the sender's cached name as a prefix, for example "Name : hello". When no
        // name is cached, the text is left as it is.
        if (message.getSessionType() == 2) {
            Group group = Group.find(message.getSessionValue());
            if (group != null && group.getShowName() == 1 && AccountManager.getInstance()
                    .getAccount().getAccountID() != message.getSenderID()) {
                String name = AccountNameCache.getInstance().getName(message.getSenderID());
                if (!TextUtils.isEmpty(name))
                    text = name + " : " + text;
            }
        }
        return text;
    }

    /**
     * Setting top to 0 returns the chat to lastTime ordering among unpinned chats. getChat creates
     * the row first if it is missing.
     */
    public static void removeFromTop(short sessionType, long sessionValue) {
        Chat chat = getChat(sessionType, sessionValue);
        chat.setTop(0);
        chat.update();
    }

    public int getAlert() {
        return alert;
    }

    public String getBackground() {
        return background;
    }

    public int getChatID() {
        return chatID;
    }

    public long getCreateTime() {
        return createTime;
    }

    public String getLastMessage() {
        return lastMessage;
    }

    public long getLastTime() {
        return lastTime;
    }

    public int getSessionType() {
        return sessionType;
    }

    public long getSessionValue() {
        return sessionValue;
    }

    public long getTop() {
        return top;
    }

    public long getUpdateTime() {
        return updateTime;
    }

    public void setAlert(int alert) {
        this.alert = alert;
    }

    public void setBackground(String background) {
        this.background = background;
    }

    public void setChatID(int chatID) {
        this.chatID = chatID;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public void setLastMessage(String lastMessage) {
        this.lastMessage = lastMessage;
    }

    public void setLastTime(long lastTime) {
        this.lastTime = lastTime;
    }

    public void setSessionType(int sessionType) {
        this.sessionType = sessionType;
    }

    public void setSessionValue(long sessionValue) {
        this.sessionValue = sessionValue;
    }

    public void setTop(long top) {
        this.top = top;
    }

    public void setUpdateTime(long updateTime) {
        this.updateTime = updateTime;
    }

    @Override
    public String toString() {
        return "Chat{" +
                "chatID=" + chatID +
                ", sessionType=" + sessionType +
                ", sessionValue=" + sessionValue +
                ", background='" + background + '\'' +
                ", alert=" + alert +
                ", top=" + top +
                ", lastMessage='" + lastMessage + '\'' +
                ", lastTime=" + lastTime +
                ", createTime=" + createTime +
                ", updateTime=" + updateTime +
                '}';
    }

    /**
     * Does the same cleanup as the session-based delete but finds the row by its ID. The stored
     * int sessionType is narrowed to short for the Message and NotificationCounter calls.
     */
    public static long delete(int chatID) {
        Chat chat = getChat(chatID);
        if (chat == null)
            return 0;

        Message.deleteMessages((short) chat.getSessionType(), chat.getSessionValue());
        NotificationCounter.getInstance().clearChatCount((short) chat.getSessionType(), chat.getSessionValue());
        return chat.delete();
    }

    /**
     * Unlike the public session-based getChat, this lookup by ID never creates a row and can
     * return null.
     */
    private static Chat getChat(int chatID) {
        return Database.table(Chat.class).findById(chatID);
    }
}
