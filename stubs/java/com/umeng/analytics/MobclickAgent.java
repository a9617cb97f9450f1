/*
 * Stand-in for Umeng analytics (com.umeng.umsdk:common, not served): the app reports the signed-in
 * account and screen visits to it. Nothing is sent anywhere; the calls are accepted and dropped.
 */
package com.umeng.analytics;

import android.content.Context;

public class MobclickAgent {

    public static void onProfileSignIn(String userId) {
    }

    public static void onResume(Context context) {
    }

    public static void onPause(Context context) {
    }
}
