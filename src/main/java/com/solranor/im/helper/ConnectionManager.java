package com.solranor.im.helper;

import android.os.Handler;
import android.os.Looper;

import com.solranor.im.actions.QueryPushAction;
import com.solranor.im.model.Account;
import com.solranor.im.model.Message;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The app's message connection. While connected it pulls the messages that wait for the signed-in account
 * (/service/push/query, after the last confirmKey it has seen, kept per account) and hands each to
 * Message.loadMessage, then pulls again after a pause; a push that announces messages asks for a pull at once
 * (PushMessageHandler). Once the main screen was opened for a signed-in account it stays connected, until logout.
 */
public class ConnectionManager {

    private static final ConnectionManager INSTANCE = new ConnectionManager();
    private static final long PULL_INTERVAL_MS = 10000;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable pullTask = this::pull;
    private volatile boolean connected;
    private volatile boolean pulling;

    public static ConnectionManager getInstance() {
        return INSTANCE;
    }

    public void connect() {
        connected = true;
        pull();
    }

    public void disconnect() {
        connected = false;
        handler.removeCallbacks(pullTask);
    }

    /**
     * Connects when the connection is down and an account is signed in (the main screen opens from the splash or
     * straight after sign-in).
     */
    public void ensureConnected() {
        if (!connected && AccountManager.getInstance().getAccount() != null) {
            connect();
        }
    }

    /**
     * Pulls the waiting messages now, unless a pull is on its way, and schedules the next one.
     */
    public void pull() {
        handler.removeCallbacks(pullTask);
        Account account = AccountManager.getInstance().getAccount();
        if (!connected || pulling || account == null) {
            return;
        }
        pulling = true;
        final String key = "push_confirm_key_" + account.getAccountID();
        final long confirmKey = Long.parseLong(SettingHelper.getString(key, "0"));
        new QueryPushAction().setConfirmKey(confirmKey).prepare(new BaseResponseHandler() {
            @Override
            protected void onSuccess(JSONObject response) {
                JSONArray messages = response.optJSONArray("messages");
                for (int i = 0; messages != null && i < messages.length(); i++) {
                    Message.loadMessage(messages.optJSONObject(i));
                }
                SettingHelper.saveString(key, String.valueOf(response.optLong("confirmKey", confirmKey)));
            }

            @Override
            protected void onFinish() {
                pulling = false;
                if (connected) {
                    handler.postDelayed(pullTask, PULL_INTERVAL_MS);
                }
            }
        }).send();
    }
}
