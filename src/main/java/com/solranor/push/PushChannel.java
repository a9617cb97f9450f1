/*
 * Contract for push channels: set a message listener, initialize from an activity, and register
 * from the application.
 */
package com.solranor.push;

import android.app.Activity;
import android.app.Application;

public interface PushChannel {

    void setListener(PushMessageListener listener);

    void initialize2(Activity activity);

    void register(Application application, PushRegisterCallback registerCallback);

    enum PushVendor {
        UMENG, OPPO, GETUI, XIAOMI, MEIZU, HUAWEI, VIVO, HONOR, UNKNOWN
    }
}
