/*
 * Stand-in for OPPO's HeyTap push SDK's DataMessageCallbackService (not served): the service the SDK delivers data
 * messages to. No HeyTap push service runs here, so nothing is delivered.
 */
package com.heytap.msp.push.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class DataMessageCallbackService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
