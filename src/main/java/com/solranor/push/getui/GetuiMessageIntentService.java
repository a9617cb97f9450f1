/*
 * Receives Getui SDK callbacks and routes them to what the GetuiPushChannel singleton holds.
 * Transparent message payloads and arrived notification content go to its message listener, and a
 * new client id goes to its register callback tagged GETUI. Any other callback is ignored.
 */
package com.solranor.push.getui;

import android.content.Context;

import com.igexin.sdk.GTIntentService;
import com.igexin.sdk.message.GTCmdMessage;
import com.igexin.sdk.message.GTNotificationMessage;
import com.igexin.sdk.message.GTTransmitMessage;
import com.solranor.push.PushChannel;
import com.solranor.push.PushMessageListener;
import com.solranor.push.PushRegisterCallback;

import java.util.Objects;

public class GetuiMessageIntentService extends GTIntentService {

    @Override
    public void onReceiveServicePid(Context context, int pid) {
    }

    @Override
    public void onReceiveMessageData(Context context, GTTransmitMessage msg) {
        Objects.toString(msg);
        PushMessageListener listener = GetuiPushChannel.getInstance().getMessageListener();
        if (listener != null) {
            // The payload bytes are decoded only when the message and its payload id are non-null,
            // using the platform default charset. Otherwise the listener receives null.
            String payload = msg != null && msg.getPayloadId() != null ? new String(msg.getPayload()) : null;
            listener.onMessage(context, payload);
        }
    }

    @Override
    public void onReceiveClientId(Context context, String clientId) {
        PushRegisterCallback callback = GetuiPushChannel.getInstance().getRegisterCallback();
        // The callback is null unless register stored one after passing its precheck; in that case
        // the client id is dropped.
        if (callback != null) {
            callback.onClientId(PushChannel.PushVendor.GETUI, clientId);
        }
    }

    @Override
    public void onReceiveOnlineState(Context context, boolean online) {
    }

    @Override
    public void onReceiveCommandResult(Context context, GTCmdMessage cmdMessage) {
    }

    @Override
    public void onNotificationMessageArrived(Context context, GTNotificationMessage msg) {
        PushMessageListener listener = GetuiPushChannel.getInstance().getMessageListener();
        if (listener != null) {
            // Passes the notification's content text, or null when the message itself is null.
            listener.onMessage(context, msg == null ? null : msg.getContent());
        }
    }

    @Override
    public void onNotificationMessageClicked(Context context, GTNotificationMessage msg) {
    }
}
