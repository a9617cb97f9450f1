/*
 * Stand-in for the Getui push SDK (com.getui:gtsdk, not served; the real one runs a push service that hands the
 * app a client id and messages through its GTIntentService). Here no push service runs, so nothing arrives: no
 * client id is assigned and no click receipt can be sent.
 */
package com.igexin.sdk;

import android.content.Context;

import com.igexin.base.api.GTBase;

public class PushManager {
    private static final PushManager INSTANCE = new PushManager();

    public static PushManager getInstance() {
        return INSTANCE;
    }

    public void preInit(Context context) {
    }

    public void initialize(Context context) {
        GTBase.context = context.getApplicationContext();
    }

    public String getClientid(Context context) {
        return null;
    }

    public boolean sendFeedbackMessage(Context context, String taskId, String messageId, int actionId) {
        return false;
    }
}
