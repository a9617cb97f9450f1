/*
 * Stand-in for the vivo push SDK's OpenClientPushMessageReceiver (not served): the receiver the SDK reports to.
 * No vivo push service runs here, so nothing is broadcast to it.
 */
package com.vivo.push.sdk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class OpenClientPushMessageReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
    }
}
