/*
 * Hands out one Handler bound to the main looper, created on first use through the holder class,
 * and posts Runnables to it so they run on the main thread.
 */
package com.solranor.im.mvp.manager;

import android.os.Handler;
import android.os.Looper;

public class MainThreadHandler {

    private static final class MainHandlerHolder {
        private static final Handler handler = new Handler(Looper.getMainLooper());

        static Handler getHandler() {
            return handler;
        }
    }

    public static Handler getMainHandler() {
        return MainHandlerHolder.getHandler();
    }

    public static void postToMainThread(Runnable r) {
        getMainHandler().post(r);
    }
}
