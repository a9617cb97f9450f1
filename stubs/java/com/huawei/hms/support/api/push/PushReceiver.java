/*
 * Stand-in for the older Huawei push receiver (HMS push, not served): HMS hands it the token through onToken.
 * No HMS core runs here, so nothing is broadcast to it.
 */
package com.huawei.hms.support.api.push;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

public abstract class PushReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
    }

    public void onToken(Context context, String token, Bundle extras) {
    }
}
