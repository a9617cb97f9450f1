/*
 * Hosts one fragment, ShareFragment, and passes it the launching intent's extras. The static
 * helpers put a "url" string and a true "showContextMenu" flag into a bundle before launch. The
 * open overloads go through ActivityLauncher and cast the context to Activity, so they need an
 * Activity. openWebWithouCheckOtherLogic builds its own Intent and calls startActivity, so any
 * Context works. A "fullscreen" extra, read in onCreate, selects custom enter and exit animations
 * and replaces the base status bar handling with fixed settings.
 */
package com.solranor.im.activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.solranor.im.R;
import com.solranor.im.fragments.ShareFragment;
import com.solranor.im.manager.ActivityLauncher;

public class WebActivity extends BaseTitleBarActivity {

    // set from the "fullscreen" extra; switches transitions and status bar handling
    private boolean fullScreen = false;

    /**
     * Builds the same extras the open helpers set but launches nothing, so the caller does the
     * launch.
     */
    public static Bundle getBundle(String url){
        Bundle bundle = new Bundle();
        bundle.putString("url", url);
        bundle.putBoolean("showContextMenu",true);
        return bundle;
    }

    /**
     * The cast throws ClassCastException when context is not an Activity, for example an
     * application context.
     */
    public static void open(Context context, String url){
        Bundle bundle = new Bundle();
        bundle.putString("url", url);
        bundle.putBoolean("showContextMenu",true);
        ActivityLauncher.launchActivity((Activity) context, WebActivity.class, false, bundle);
    }

    /**
     * A null extras gets a fresh bundle. A non-null one is written into, so the caller's own
     * bundle gains the url and the flag.
     */
    public static void openWebWithouCheckOtherLogic(@NonNull Context context, @NonNull String url, @Nullable Bundle extras){
        if (extras == null){
            extras = new Bundle();
        }
        Intent intent = new Intent(context, WebActivity.class);
        extras.putString("url", url);
        extras.putBoolean("showContextMenu",true);
        intent.putExtras(extras);
        context.startActivity(intent);
    }

    @Override
    public void finish() {
        super.finish();
        // Applied after super.finish() so this exit animation replaces the default for this close;
        // non-fullscreen closes keep the default.
        if (fullScreen) {
            overridePendingTransition(0, R.anim.g);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Bundle bundle = getIntent().getExtras();
        // Read before super.onCreate so the flag is already set if the base class calls overridden
        // methods, like setStatusBar, during its own creation. A missing extra leaves it false.
        if(bundle != null) {
            fullScreen = bundle.getBoolean("fullscreen");
        }
        super.onCreate(savedInstanceState);
        if (fullScreen) {
            overridePendingTransition(R.anim.a, 0);
        }
        getWindow().setFormat(PixelFormat.TRANSLUCENT);
        showFragment(ShareFragment.class, getIntent().getExtras());
    }

    @Override
    public void setStatusBar(boolean transparent) {
        if(fullScreen){
            setStatusBarNight(false);
            setNavigationBarNight(false,true);
        }else {
            super.setStatusBar(transparent);
        }
    }

    /**
     * Writes into the caller's extras, so a reused bundle keeps the url and the flag.
     */
    public static void open(@NonNull Context context, @NonNull String url, @NonNull Bundle extras) {
        extras.putString("url", url);
        extras.putBoolean("showContextMenu", true);
        ActivityLauncher.launchActivity((Activity) context, WebActivity.class, false, extras);
    }

    /**
     * The result comes back to the calling Activity under requestCode.
     */
    public static void open(@NonNull Context context, @NonNull String url, @NonNull Bundle extras, int requestCode) {
        extras.putString("url", url);
        extras.putBoolean("showContextMenu", true);
        ActivityLauncher.launchActivityForResult((Activity) context, WebActivity.class, requestCode, extras);
    }
}
