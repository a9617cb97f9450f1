/*
 * Stand-in for Huawei HMS push's HmsMessageService (not served): the service HMS hands a new token to. No HMS
 * core runs here, so no token arrives.
 */
package com.huawei.hms.push;

import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;

public class HmsMessageService extends Service {

    public void onNewToken(String token, Bundle bundle) {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
