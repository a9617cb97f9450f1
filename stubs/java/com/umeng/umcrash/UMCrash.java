// Stand-in for Umeng's crash reporting (UMCrash, not served by Maven Central): a custom log is
// written to the device log instead of being uploaded.
package com.umeng.umcrash;

import android.util.Log;

public class UMCrash {
    public static void generateCustomLog(Throwable error, String type) {
        Log.w("UMCrash", type, error);
    }
}
