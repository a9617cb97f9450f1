/*
 * Stand-in for the Honor push SDK's HonorMessageService (not served): the service the SDK delivers tokens and
 * messages to. No Honor push service runs here, so nothing is delivered.
 */
package com.hihonor.push.sdk;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class HonorMessageService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
