package com.solranor.imagepicker;

import android.app.Activity;
import android.content.Context;

/**
 * The old picker's shared settings: the application context its screens broadcast through and the
 * colours of their bars (0 keeps the layouts' own). from(activity) starts a pick.
 */
public class GalleryContext {
    private static final GalleryContext INSTANCE = new GalleryContext();

    private Context context;
    private int toolbarColor;
    private int themeColor;
    private int accentColor;

    public static GalleryContext getInstance() {
        return INSTANCE;
    }

    /**
     * A pick started from the given screen; its result comes back to that screen's
     * onActivityResult.
     */
    public static GalleryConfig from(Activity activity) {
        INSTANCE.context = activity.getApplicationContext();
        return new GalleryConfig(activity);
    }

    public Context getContext() {
        return context;
    }

    public int getToolbarColor() {
        return toolbarColor;
    }

    public int getThemeColor() {
        return themeColor;
    }

    public int getAccentColor() {
        return accentColor;
    }
}
