/*
 * Rebuilds a service's base context from a configuration adjusted by
 * ChoiceStore.updateConfiguration, and lets the service run in the foreground. On API 26 and
 * above, an intent with a true BACKGROUND extra promotes the service once, using notification id
 * 10. onDestroy removes that notification.
 */
package com.solranor.im.mvp.base;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;

import com.solranor.im.utils.ChoiceStore;
import com.solranor.im.utils.NotificationBuilder;

public abstract class BaseService extends Service {
    private boolean isForeground = false;

    @Override
    protected void attachBaseContext(Context newBase) {
        // If the context, its resources or its configuration is missing, newBase is attached
        // unchanged. The adjustment is skipped rather than failing.
        if(newBase == null) {
            super.attachBaseContext(null);
            return;
        }
        Resources resources = newBase.getResources();
        if(resources == null) {
            super.attachBaseContext(newBase);
            return;
        }
        Configuration config = resources.getConfiguration();
        if(config == null) {
            super.attachBaseContext(newBase);
            return;
        }
        Configuration target = ChoiceStore.updateConfiguration(newBase, config);
        // createConfigurationContext returns a new Context whose resources use target; newBase
        // itself is not modified.
        Context context = newBase.createConfigurationContext(target);
        super.attachBaseContext(context);
    }

    @androidx.annotation.MainThread
    @Override
    public void onDestroy() {
        if (isForeground) {
            stopForeground(true);
        }
    }

    @androidx.annotation.MainThread
    @Override
    public int onStartCommand(final Intent intent, int flags, int startId) {
        // isForeground limits startForeground to the first start that qualifies. Below API 26 the
        // extra is ignored.
        if (!isForeground && Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            if(intent.hasExtra("BACKGROUND") && intent.getBooleanExtra("BACKGROUND", false)) {
                startForeground(10, NotificationBuilder.buildNotification());
                isForeground = true;
            }
        }
        return super.onStartCommand(intent, flags, startId);
    }
}
