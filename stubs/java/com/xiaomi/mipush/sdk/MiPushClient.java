/*
 * Stand-in for the Xiaomi push SDK's client (not served): registration with the app's id and key. No Xiaomi push
 * service runs here, so no result comes back.
 */
package com.xiaomi.mipush.sdk;

import android.content.Context;

public class MiPushClient {

    public static void registerPush(Context context, String appId, String appKey) {
    }
}
