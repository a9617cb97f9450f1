/*
 * Starts services and tells them whether the app was in the background at launch. Both methods put
 * a boolean extra under BACKGROUND_KEY. On API 26 and later, when the app is not in the
 * foreground, they use startForegroundService; otherwise they use plain startService.
 */
package com.solranor.im.mvp.manager;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.solranor.im.utils.ActivityUtils;
import com.solranor.im.utils.Logger;

public class ServiceStarter {

    public static final String BACKGROUND_KEY = "BACKGROUND";

    public static void startServiceCompat(@NonNull Context context,
                                @NonNull Intent intent) {
        boolean isForeground = ActivityUtils.isAppInForeground();
        intent.putExtra(BACKGROUND_KEY, !isForeground);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && !isForeground) {
            context.startForegroundService(intent);
        } else {
            // Only this path catches SecurityException, logging it instead of throwing;
            // startService below lets it propagate to the caller.
            try {
                context.startService(intent);
            } catch (SecurityException e) {
                Logger.getInstance().error(e.getMessage(), e);
            }
        }
    }

    public static void startService(@NonNull Context context, @NonNull Class<?> cls,
                             @Nullable Bundle args) {
        boolean isForeground = ActivityUtils.isAppInForeground();
        Intent intent = new Intent(context, cls);
        intent.putExtra(BACKGROUND_KEY, !isForeground);
        // Caller args are added after the flag, so a BACKGROUND entry inside args would overwrite
        // the computed value.
        if (args != null) {
            intent.putExtras(args);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && !isForeground) {
            context.startForegroundService(intent);
        } else {
            context.startService(intent);
        }
    }
}
