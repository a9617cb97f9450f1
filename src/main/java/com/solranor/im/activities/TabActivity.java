/*
 * Hosts the main tab fragment and keeps a static reference to the live instance. Key presses go to
 * the top fragment first, and a back press with an empty back stack sends the task to the
 * background instead of closing it. Each resume rechecks the network type and the connection, and
 * obeys a one-time request, carried as an intent extra, to move the task to the back.
 */
package com.solranor.im.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.solranor.im.fragments.BaseFragment;
import com.solranor.im.fragments.MainTabFragment;
import com.solranor.im.helper.ConnectionManager;
import com.solranor.im.helper.NetworkStatus;
import com.solranor.im.utils.Logger;

public class TabActivity extends BaseTitleBarActivity {

    public static final String EXTRA_MOVE_TO_BACK = "EXTRA_MOVE_TO_BACK";
    private final static Logger LOGGER = new Logger(TabActivity.class);
    /**
     * Set in onCreate and cleared in onDestroy, so getInstance returns null whenever no tab screen
     * exists.
     */
    private static TabActivity instance;

    public static TabActivity getInstance() {
        return instance;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        instance = this;
        loadMainFragment(MainTabFragment.class, null);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        instance = null;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent keyEvent) {
        Fragment fg = getTopFragment();
        if (fg instanceof BaseFragment) {
            // A fragment that returns true fully consumes the key, back included.
            if (((BaseFragment) fg).onBackKeyPressed(keyCode)) {
                return true;
            }
        }
        if (keyCode == KeyEvent.KEYCODE_MENU) {
            // The menu key is always swallowed.
            return true;
        }
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            final FragmentManager fmgr = getSupportFragmentManager();
            // With no fragment transactions left to pop, back keeps the activity alive in the
            // background.
            if (fmgr.getBackStackEntryCount() <= 0) {
                moveTaskToBack(true);
                return true;
            }
        }
        return super.onKeyDown(keyCode, keyEvent);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replaces the stored intent so onResume reads the extras of the latest launch.
        setIntent(intent);
    }

    @Override
    protected void onResume() {
        super.onResume();
        NetworkStatus.checkNetworkType(this);
        ConnectionManager.getInstance().ensureConnected();
        if (getIntent().getBooleanExtra(EXTRA_MOVE_TO_BACK, false)) {
            moveTaskToBack(true);
            // Cleared after use so later resumes with the same intent do not send the task back
            // again.
            getIntent().putExtra(EXTRA_MOVE_TO_BACK, false);
        }
    }
}
