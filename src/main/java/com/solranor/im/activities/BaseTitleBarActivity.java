package com.solranor.im.activities;

import android.graphics.Color;
import android.os.Bundle;
import android.view.Window;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.view.WindowCompat;
import androidx.core.view.WindowInsetsControllerCompat;
import androidx.fragment.app.Fragment;

import com.solranor.im.mvp.base.Lifecycle;

/**
 * Base of the activities that host the app's screens (fragments with their own tool bars) in the whole window,
 * and set how the status and navigation bars look over them.
 */
public abstract class BaseTitleBarActivity extends BaseActivity<Lifecycle> {

    @Override
    public int getFragmentContainerId() {
        return android.R.id.content;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStatusBar(true);
    }

    public <T extends Fragment> T loadFragment(@NonNull Class<T> cls, @Nullable Bundle args) {
        return loadMainFragment(cls, args);
    }

    protected void loadFragment(@NonNull Fragment fragment) {
        showFragment(fragment);
    }

    protected void loadFragmentInstance(@NonNull Fragment fragment) {
        showFragment(fragment);
    }

    protected void startFragment(@NonNull Fragment fragment) {
        showFragment(fragment);
    }

    /**
     * @param transparent true: the content lays out under a transparent status bar (the screens pad their tool
     *                    bars by its height); false: the content starts below a dark status bar
     */
    public void setStatusBar(boolean transparent) {
        Window window = getWindow();
        WindowCompat.setDecorFitsSystemWindows(window, !transparent);
        window.setStatusBarColor(transparent ? Color.TRANSPARENT : Color.BLACK);
    }

    /**
     * @param night true: light status-bar icons for a dark screen; false: dark icons for a light one
     */
    public void setStatusBarNight(boolean night) {
        insetsController().setAppearanceLightStatusBars(!night);
    }

    public void setNavigationBarNight(boolean night) {
        insetsController().setAppearanceLightNavigationBars(!night);
    }

    public void setNavigationBarNight(boolean night, boolean transparent) {
        setNavigationBarNight(night);
        if (transparent) {
            getWindow().setNavigationBarColor(Color.TRANSPARENT);
        }
    }

    private WindowInsetsControllerCompat insetsController() {
        return WindowCompat.getInsetsController(getWindow(), getWindow().getDecorView());
    }
}
