/*
 * Stand-in for the Xiaomi push SDK's receiver (com.xiaomi mipush, not served): the SDK reports command results
 * (registration) to it. No Xiaomi push service runs here, so nothing is reported.
 */
package com.xiaomi.mipush.sdk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public abstract class PushMessageReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
    }

    public void onCommandResult(Context context, MiPushCommandMessage message) {
    }
}
