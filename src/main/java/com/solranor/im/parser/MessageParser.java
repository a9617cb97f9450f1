/*
 * Turns a stored Message model into a view-ready message. parseMessage copies the stored fields
 * and refines link messages of type 5 into type 10 or 11 by reading their JSON content. It then
 * derives the direction from the action and resolves the sender's id, nickname and profile image
 * through the Official or AccountSimple lookups, chosen by session type and direction. The rest
 * are getters, setters and two UI flags, selected and playing, which parseMessage never touches.
 */
package com.solranor.im.parser;

import com.solranor.im.model.AccountSimple;
import com.solranor.im.model.Message;
import com.solranor.im.model.Official;

import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * <p>Title: MessageParser</p>
 * <p>Description: 消息解析类</p>
 */
public class MessageParser {
    /**
     * SENDER_SYSTEM and SENDER_ANONYMOUS are sender ids that parseMessage copies without any
     * account lookup.
     */
    public static final int SENDER_SYSTEM = -1;
    public static final int SENDER_ANONYMOUS = -2;
    public static final int SENDER_UNKNOWN = -3;

    /**
     * These are compared with the message's session type; parseMessage also treats session type 2
     * like a group.
     */
    public static final int SESSION_GROUP = 1;
    public static final int SESSION_PRIVATE = 0;
    /**
     * direction takes one of these two values and is set only through setDirectionByAction.
     */
    public static final int DIRECTION_RECEIVED = 1;
    public static final int DIRECTION_SENT = 0;

    /**
     * 用于判断分享类型的URL正则表达式
     **/
    private static final String SHARING_URL_PATTERN = "https?://.+\\.sharing-demo\\.example/?/sharing/.+/id/.+";

    private int messageType;
    private int messageId;
    private int direction; // 0:sent, 1:received
    private long messageTime;
    private long senderId;
    private long serverMessageId;
    private short sessionType;
    private String messageContent;
    private boolean read;
    private String senderProfileImage;
    private String senderNickName;
    private int status;
    private String args;
    /**
     * This is kept as stored, but getStyle reports it only as 0 or 1.
     */
    private int style;

    /**
     * These are UI state only. parseMessage leaves them alone, so they survive a re-parse of the
     * same instance.
     */
    private boolean selected;
    private boolean playing;


    @Override
    public String toString() {
        return "MessageParser{" +
                "messageType=" + messageType +
                ", messageID=" + messageId +
                ", serverMessageID=" + serverMessageId +
                ", sessionType=" + sessionType +
                ", messageTime=" + messageTime +
                ", messageContent='" + messageContent + '\'' +
                ", direction=" + direction +
                ", read=" + read +
                ", senderID=" + senderId +
                ", senderProfileImage='" + senderProfileImage + '\'' +
                ", senderNickName='" + senderNickName + '\'' +
                ", status=" + status +
                ", args='" + args + '\'' +
                ", style=" + style +
                ", selected=" + selected +
                ", playing=" + playing +
                '}';
    }

    public String getArgs() {
        return args;
    }

    public int getDirection() {
        return direction;
    }


    public String getMessageContent() {
        return messageContent;
    }

    public int getMessageId() {
        return messageId;
    }

    public long getMessageTime() {
        return messageTime;
    }

    public int getMessageType() {
        return messageType;
    }


    public long getSenderId() {
        return senderId;
    }

    public String getSenderNickName() {
        return senderNickName;
    }

    public String getSenderProfileImage() {
        return senderProfileImage;
    }

    public long getServerMessageId() {
        return serverMessageId;
    }

    public short getSessionType() {
        return sessionType;
    }

    public int getStatus() {
        return status;
    }

    public int getStyle() {
        // Any nonzero style folds to 1: a stored 0 gives 0, and a stored 3 gives 1.
        return style != 0 ? 1 : style;
    }


    public boolean isPlaying() {
        return playing;
    }

    public boolean isRead() {
        return read;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setArgs(String args) {
        this.args = args;
    }

    public void parseMessage(Message message) {
        serverMessageId = message.getServerMessageID();
        messageType = message.getMessageType();
        messageContent = message.getMessageContent();

        // 链接消息细分为分享链接(10)和带描述的链接(11)
        if (messageType == 5) {
            try {
                // Link content must be JSON with a string u. If parsing fails or that key is
                // missing, the exception is printed and the type stays 5.
                JSONObject json = new JSONObject(messageContent);
                String url = json.getString("u");
                // matches() requires the whole URL to fit the pattern: http or https, a host
                // ending in the pattern's domain, then a path with /sharing/ followed later by
                // /id/. Such a URL becomes type 10.
                if (Pattern.compile(SHARING_URL_PATTERN).matcher(url).matches()) {
                    messageType = 10;
                } else {
                    // A non-sharing link with a d key becomes type 11; one without it stays 5.
                    if (json.has("d")) {
                        messageType = 11;
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        messageTime = message.getTimestamp();
        messageId = message.getMessageID();
        status = message.getStatus();
        // Only a stored read value of exactly 1 counts as read.
        read = message.getRead() == 1;
        args = message.getArgs();
        style = message.getStyle();
        sessionType = message.getSessionType();

        // This must run before the sender lookup below, because a private message picks its lookup
        // by direction.
        setDirectionByAction(message.getAction());

        if (message.getSessionType() == SESSION_PRIVATE) {
            // System and anonymous ids are stored without a nickname or profile image, and those
            // fields keep their previous values.
            if (message.getSenderID() == SENDER_SYSTEM || message.getSenderID() == SENDER_ANONYMOUS)
                senderId = message.getSenderID();
            else {
                // Received private messages resolve the sender as an Official, while sent ones
                // resolve the id through AccountSimple.
                if (direction == DIRECTION_RECEIVED) {
                    Official myAccount = Official.find(message.getSenderID());
                    senderNickName = myAccount.getNickName();
                    senderId = myAccount.getOfficialID();
                    senderProfileImage = myAccount.getProfile();
                } else {
                    AccountSimple receiverAccount = AccountSimple.find(message.getSenderID());
                    // If no account is found, senderId, nickname and profile image are left
                    // unchanged.
                    if (receiverAccount != null) {
                        senderId = receiverAccount.getAccountID();
                        senderNickName = receiverAccount.getNickName();
                        senderProfileImage = receiverAccount.getProfile();
                    }
                }
            }
        } else if (message.getSessionType() == SESSION_GROUP || message.getSessionType() == 2) {
            // Session types 1 and 2 both resolve the sender through AccountSimple; any other
            // session type leaves the sender fields untouched.
            if (message.getSenderID() == SENDER_SYSTEM || message.getSenderID() == SENDER_ANONYMOUS)
                senderId = message.getSenderID();
            else {
                AccountSimple account = AccountSimple.find(message.getSenderID());
                if (account != null) {
                    senderId = account.getAccountID();
                    senderNickName = account.getNickName();
                    senderProfileImage = account.getProfile();
                    senderNickName = account.getNickName();
                }
            }
        }
    }

    public void setDirectionByAction(int action) {
        // Only action 0 means sent; every other value, negatives included, is treated as received.
        if (action == 0) {
            direction = DIRECTION_SENT;

        } else {
            direction = DIRECTION_RECEIVED;

        }
    }

    public void setMessageContent(String messageContent) {
        this.messageContent = messageContent;
    }

    public void setMessageType(int messageType) {
        this.messageType = messageType;
    }

    public void setPlaying(boolean playing) {
        this.playing = playing;
    }

    public void setRead(boolean read) {
        this.read = read;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public void setSessionType(short sessionType) {
        this.sessionType = sessionType;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setStyle(int style) {
        this.style = style;
    }

    public void toggleSelected() {
        // This flips selected, so two calls restore the original state.
        this.selected = !this.selected;
    }
}
