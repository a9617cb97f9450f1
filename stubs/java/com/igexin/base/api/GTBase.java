/*
 * Stand-in for the Getui SDK's GTBase (not served): holds the application context the SDK was started with
 * (set by PushManager.initialize).
 */
package com.igexin.base.api;

import android.content.Context;

public class GTBase {
    public static Context context;
}
