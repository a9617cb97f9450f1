/*
 * Base activity for notification taps. On creation and on each new intent it hands the intent's
 * "payload" extra to the subclass, and on creation alone it also sends a click receipt to Getui
 * through pushClick.
 */
package com.solranor.push;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.igexin.base.api.GTBase;
import com.igexin.sdk.PushManager;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.UUID;

public abstract class BaseBainuPushNotificationClickedActivity extends Activity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intent intent = getIntent();
        if (intent != null) {
            onNotificationClick(intent.getStringExtra("payload"));
        }
        // Runs even when the intent is null; getStringExtra then throws inside pushClick's try
        // block, and the result is false.
        pushClick(intent);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        if (intent != null) {
            onNotificationClick(intent.getStringExtra("payload"));
        }
    }

    /**
     * The payload is null when the intent has no "payload" extra.
     */
    protected abstract void onNotificationClick(String payload);

    // 推送点击 回执
    public boolean pushClick(Intent intent) {
        try {
            String taskid = intent.getStringExtra("gttask");
            String actionid = intent.getStringExtra("gtaction");
            // The receipt id is the task id, then the Getui client id, then a random UUID with
            // dashes removed; a null task id adds the text "null".
            String msgid = taskid + PushManager.getInstance().getClientid(GTBase.context)
                    + (UUID.randomUUID().toString().replaceAll("-", ""));

            MessageDigest messageDigest = MessageDigest.getInstance("MD5");
            byte[] bytes = messageDigest.digest(msgid.getBytes(StandardCharsets.UTF_8));
            BigInteger bigInteger = new BigInteger(1, bytes);
            // BigInteger drops leading zero digits, so the hex id can be shorter than 32
            // characters; a digest starting 0x0a yields "a...", not "0a...".
            msgid = bigInteger.toString(16);

            // Without a "gtaction" extra no receipt is sent; a non-numeric action makes parseInt
            // throw, which is swallowed, and false is returned.
            if (actionid != null) {
                int ACTION_PUSH_CLICK = Integer.parseInt(actionid);
                return PushManager.getInstance().sendFeedbackMessage(GTBase.context, taskid, msgid, ACTION_PUSH_CLICK);
            }
        } catch (Exception ignored) {
        }
        return false;
    }
}
