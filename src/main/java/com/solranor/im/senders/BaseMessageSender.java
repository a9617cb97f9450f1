/*
 * Base for message senders that build and store a message row, send it to the server, and move the
 * row's status as a reply or failure arrives. A message must be set through initMessage or
 * restoreMessage before start. start stores the callback and checks that the row still exists;
 * subclasses then upload media if needed and call sendMessage. The reply comes back through
 * onSuccess, onError or onEmpty, which lead to updateServerMessageID (status 2) or fail (status
 * 1).
 */
package com.solranor.im.senders;

import androidx.annotation.CallSuper;

import com.solranor.im.actions.SendMessage;
import com.solranor.im.helper.AccountManager;
import com.solranor.im.helper.BaseResponseHandler;
import com.solranor.im.model.Account;
import com.solranor.im.model.Message;
import com.solranor.im.parser.IMessageParser;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

import com.solranor.im.db.Database;

public abstract class BaseMessageSender extends BaseResponseHandler {

    /**
     * Sixty seconds, compared against the time elapsed since sendMessage stamped sentTime.
     */
    private static final long TIMEOUT_MILLIS = 60 * 1000L;

    protected Message message;
    protected SendCallback callback;
    /**
     * Stays -1 until sendMessage runs, so isTimedOut returns false before any send.
     */
    long sentTime = -1;

    private void updateServerMessageID(long serverMessageID) {
        // The callback hears success before the row check, so it fires even when the row was
        // deleted in the meantime.
        if (this.callback != null) {
            callback.onResult(true);
        }
        int messageID = message.getMessageID();
        if (Message.get(messageID) == null) {
            return;
        }
        message.setServerMessageID(serverMessageID);
        message.setStatus((short) 2);
        message.update();
    }

    @Override
    protected void onError(String code) {
        fail();
    }

    @Override
    protected void onSuccess(JSONObject data) {
        try {
            long serverMessageID = data.getLong("messageID");
            updateServerMessageID(serverMessageID);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onEmpty() {
        fail();
    }

    protected Message createMessage(int type, short sessionType, long sessionValue,
									IMessageParser contentParser) {

        Account account = AccountManager.getInstance().getAccount();

        Message message = new Message();
        message.setMessageType((short) type);
        message.setMessageContent(contentParser.toPayload().toString());
        message.setSessionType(sessionType);
        message.setSessionValue(sessionValue);
        message.setAction(0);
        message.setStatus((short) 0);
        message.setStyle((short) (account.isMember() ? 1 : 0));
        message.setTimestamp(System.currentTimeMillis());
        message.setSenderID(account.getAccountID());

        Database<Message> db = Database.select(Message.class);
        // Reusing the args of an earlier row with identical content means resending the same
        // content keeps those args instead of rebuilding them from the parser.
        Message old = db.findFirst("messageContent = ?", message.getMessageContent());

        String args = null;
        if (old != null && old.getArgs() != null) {
            args = old.getArgs();
        } else if (contentParser.toJsonString() != null) {
            args = contentParser.toJsonString().toString();
        }
        message.setArgs(args);
        // The insert result becomes the local message ID that start, fail and the subclasses look
        // up later.
        int messageID = (int) message.insert();
        message.setMessageID(messageID);
        return message;
    }

    public int getMessageID() {
        return message != null ? message.getMessageID() : 0;
    }

    public boolean isTimedOut() {
        if (sentTime <= 0) {
            return false;
        }
        // For example, sentTime 1000 and a current time of 62000 give 61000, which exceeds 60000,
        // so the send counts as timed out.
        return System.currentTimeMillis() - sentTime > TIMEOUT_MILLIS;
    }

    void fail() {
        if (callback != null) {
            callback.onResult(false);
        }
        int messageID = message.getMessageID();
        if (Message.get(messageID) == null) {
            return;
        }
        message.setStatus((short) 1);
        message.update();
        // Failing also drops any EventBus registration, so a subclass subscribed for upload events
        // stops receiving them.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    @CallSuper
    public boolean start(SendCallback callback) {
        this.callback = callback;
        // Returns false when the row has been removed, letting subclasses skip their upload and
        // send.
        return Message.get(message.getMessageID()) != null;
    }

    protected void sendMessage(Message message, String content) {

        this.sentTime = System.currentTimeMillis();

        SendMessage sendMessage = new SendMessage();
        // A non-null content, such as an uploaded file name, replaces the stored content and is
        // written by the update after sending.
        if (content != null) {
            message.setMessageContent(content);
            sendMessage.setMc(content);
        } else {
            sendMessage.setMc(message.getMessageContent());
        }

        sendMessage.setMt(message.getMessageType()).
                setSt(message.getSessionType()).
                setSv(message.getSessionValue()).
                prepare(this).
                send();

        message.update();
    }

    public void restoreMessage(int id) {
        if (id > 0) {
            message = Message.get(id);
            message.setStatus((short) 0);
            message.update();
        }
    }

    public void initMessage(int type, short sessionType, long sessionValue,
							IMessageParser contentParser) {
        message = createMessage(type, sessionType, sessionValue, contentParser);
    }

    @CallSuper
    public void cancel() {
        fail();
    }

    public interface SendCallback {
        void onResult(boolean success);
    }
}
