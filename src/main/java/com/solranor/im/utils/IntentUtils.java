/*
 * canHandle asks the package manager for matching activities; isIntentAvailable only forwards to
 * it.
 */
package com.solranor.im.utils;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

/**
 * Whether an activity on the device handles an intent.
 */
public class IntentUtils {

    public static boolean canHandle(Intent intent, Context context) {
        // MATCH_DEFAULT_ONLY counts only activities taking CATEGORY_DEFAULT, the ones an implicit
        // startActivity can reach.
        return !context.getPackageManager()
                .queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY).isEmpty();
    }

    public static boolean isIntentAvailable(Intent intent, Context context) {
        return canHandle(intent, context);
    }
}
