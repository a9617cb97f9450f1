/*
 * Stand-in for OPPO's HeyTap push SDK (not served): there is no HeyTap push service on this machine, so push is
 * reported unsupported and a registration fails through the callback's onError.
 */
package com.heytap.msp.push;

import android.content.Context;

import com.heytap.msp.push.callback.ICallBackResultService;

public class HeytapPushManager {

    public static boolean isSupportPush(Context context) {
        return false;
    }

    public static void init(Context context, boolean debug) {
    }

    public static void register(Context context, String appKey, String appSecret, ICallBackResultService callback) {
        callback.onError(-1, "HeyTap push service not available", context.getPackageName(), null);
    }
}
