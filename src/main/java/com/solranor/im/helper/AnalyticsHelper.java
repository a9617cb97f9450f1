package com.solranor.im.helper;

import android.content.Context;

import com.solranor.im.utils.Logger;

/**
 * Usage events of the older screens (opening a page, an action taken); logged, as no analytics
 * service is served.
 */
public class AnalyticsHelper {

    public static void logEvent(Context context, String event) {
        Logger.info("event %s", event);
    }

    public static void trackEvent(Context context, String event) {
        Logger.info("event %s", event);
    }

    public static void sendAction(Context context, String action) {
        Logger.info("action %s", action);
    }

    public static void trackPageView(Context context, String page) {
        Logger.info("page %s", page);
    }
}
