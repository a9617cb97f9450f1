/*
 * On each broadcast it receives, rechecks the network type through NetworkStatus; calls with a
 * null context are ignored.
 */
package com.solranor.im.helper;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class NetworkChangeReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        if(context == null) {
            return;
        }
        NetworkStatus.checkNetworkType(context);
    }
}
