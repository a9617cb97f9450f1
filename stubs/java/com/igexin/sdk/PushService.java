/*
 * Stand-in for the Getui push SDK's PushService (not served): the service the SDK runs its push connection in.
 * No push connection runs here; the service binds nothing.
 */
package com.igexin.sdk;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class PushService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
