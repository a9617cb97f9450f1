/*
 * Gives an IntentService the same foreground handling as BaseService. On API 26 and above, a true
 * BACKGROUND extra promotes the service to the foreground once, with notification id 10. onDestroy
 * removes that notification before the normal shutdown.
 */
package com.solranor.im.mvp.base;

import android.app.IntentService;
import android.content.Intent;
import android.os.Build;

import com.solranor.im.utils.NotificationBuilder;

public abstract class BaseIntentService extends IntentService {
    private boolean isForeground = false;
    public BaseIntentService(String name) {
        super(name);
    }

    @androidx.annotation.MainThread
    @Override
    public void onDestroy() {
        if (isForeground) {
            stopForeground(true);
        }
        super.onDestroy();
    }

    @androidx.annotation.MainThread
    @Override
    public int onStartCommand(final Intent intent, int flags, int startId) {
        if (!isForeground && Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            if(intent.hasExtra("BACKGROUND") && intent.getBooleanExtra("BACKGROUND", false)) {
                startForeground(10, NotificationBuilder.buildNotification());
                isForeground = true;
            }
        }
        // The super call queues the intent for onHandleIntent on the IntentService worker thread.
        return super.onStartCommand(intent, flags, startId);
    }
}
