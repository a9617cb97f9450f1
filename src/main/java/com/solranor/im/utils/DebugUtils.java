package com.solranor.im.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;

import com.solranor.im.ZugaIM;

/**
 * Whether the app runs as a debuggable build, read from the application's flags; debug-only logs
 * and checks ask here.
 */
public class DebugUtils {

    public static boolean isContextDebuggable(Context context) {
        return context != null
                && (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }

    public static boolean isAppDebuggable() {
        return isContextDebuggable(ZugaIM.getInstance());
    }

    public static boolean isDebug() {
        return isAppDebuggable();
    }
}
