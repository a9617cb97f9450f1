/*
 * Receives token callbacks from the Huawei push SDK and stores each delivered token in the shared
 * PushTokenStore singleton.
 */
package com.solranor.push.huawei;

import android.content.Context;
import android.os.Bundle;

import com.huawei.hms.support.api.push.PushReceiver;

public class HuaweiPushReceiver extends PushReceiver {

    @Override
    public void onToken(Context context, String token, Bundle bundle) {
        PushTokenStore.getInstance().setToken(token);
    }
}
