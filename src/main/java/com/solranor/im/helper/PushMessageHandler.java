package com.solranor.im.helper;

import android.content.Context;

import com.solranor.im.ZugaIM;
import com.solranor.im.utils.NotificationHelper2;
import com.solranor.push.PushMessageListener;

/**
 * Takes the messages of every push channel: in the background a push puts up its notification
 * (NotificationHelper2; ZugaIM's flag then keeps the loader's own notification of them back), and each one has the
 * announced chat messages pulled (ConnectionManager). While the first
 * full data sync runs the handler is paused, and what came in meanwhile is pulled by syncIfReady afterwards.
 */
public class PushMessageHandler implements PushMessageListener {

    private static final PushMessageHandler INSTANCE = new PushMessageHandler();

    private boolean paused;
    private boolean pending;

    public static PushMessageHandler getInstance() {
        return INSTANCE;
    }

    public synchronized void setPaused(boolean paused) {
        this.paused = paused;
    }

    @Override
    public void onMessage(Context context, String message) {
        ZugaIM.getInstance().setPushNotification(NotificationHelper2.getInstance().handlePushMessage(message));
        synchronized (this) {
            pending = true;
        }
        syncIfReady();
    }

    /**
     * Pulls the messages that pushes announced, unless paused.
     */
    public void syncIfReady() {
        synchronized (this) {
            if (paused || !pending) {
                return;
            }
            pending = false;
        }
        ConnectionManager.getInstance().pull();
    }
}
