/*
 * Shows a plain dark red full-screen view drawn edge to edge behind transparent status and
 * navigation bars, with the AndroidX splash screen installed at start.
 */
package com.solranor.im.activities;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.splashscreen.SplashScreen;

import com.solranor.im.utils.ResourceUtils;

public final class TestActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // installSplashScreen must run before super.onCreate to take over the splash theme.
        SplashScreen.Companion.installSplashScreen(this);
        super.onCreate(savedInstanceState);
        View view = new FrameLayout(this);
        view.setBackgroundColor(ResourceUtils.getColor(this, android.R.color.holo_red_dark));
        setContentView(view, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        Window window = getWindow();
        if (window != null) {
            // Translucent status is cleared so the transparent status bar color set below can take
            // effect.
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
        getWindow().setStatusBarColor(Color.TRANSPARENT);
        getWindow().setNavigationBarColor(Color.TRANSPARENT);
        Window window1 = getWindow();
        View decorView = window1 == null ? null : window1.getDecorView();
        if (decorView == null) {
            return;
        }
        // Lets the content lay out under both system bars while the bars stay visible.
        decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION |
                View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
    }
}
