/*
 * Base class for screens that have a TitleFragment bar above a content area. onCreate loads the
 * shared layout, finds the bar fragment and registers the activity as its callback. Most helpers
 * pass straight through to the bar. Subclasses must call super.onCreate before using them and must
 * implement onClose; showFragment puts a subclass's fragment into the content area.
 */
package com.solranor.im.activities;

import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import com.solranor.im.R;
import com.solranor.im.components.AlertDialogBuilder;
import com.solranor.im.components.ToastHelper;
import com.solranor.im.fragments.TitleBarCallback;
import com.solranor.im.fragments.TitleFragment;
import com.solranor.im.model.NoticeInfo;

public abstract class TitlebarActivity extends BaseActivity implements TitleBarCallback {

    /**
     * Stays null until onCreate has found the fragment; of all the helpers, only setNetworkState
     * checks for null.
     */
    protected TitleFragment titleFragment;

    public void setLeftIcon(int res) {
        titleFragment.setLeftIcon(res);
    }

    public void setRightIcon(int icon) {
        titleFragment.setRightIcon(icon);
    }

    /**
     * showTitleBar and hideTitleBar show and hide the title bar's right button, not the bar itself.
     */
    public void showTitleBar() {
        titleFragment.setRightVisible(true);
    }

    public void hideTitleBar() {
        titleFragment.setRightVisible(false);
    }

    protected void clearRightClickListener() {
        titleFragment.clearRightClickListener();
    }

    protected void setUnreadVisible(boolean visible) {
        titleFragment.setUnreadVisible(visible);
    }

    protected void setNetworkState(int state) {
        if (titleFragment != null) {
            titleFragment.setNetworkState(state);
        }
    }

    protected void setUnreadData(NoticeInfo data) {
        titleFragment.setUnreadData(data);
    }

    protected void setRightSecondVisible(boolean visible) {
        titleFragment.setRightSecondVisible(visible);
    }

    protected void disableBack() {
        titleFragment.setLeftVisible(false);
    }

    protected void enableBack() {
        titleFragment.setLeftVisible(true);
    }

    public void setLeftClickListener(View.OnClickListener listener) {
        titleFragment.setLeftClickListener(listener);
    }

    protected void setTitleText(String title) {
        titleFragment.setTitle(title);
    }

    protected void setRightClickListener(View.OnClickListener listener) {
        titleFragment.setRightClickListener(listener);
    }

    /**
     * Does nothing by default; subclasses override it to react to the title bar's main action.
     */
    @Override
    public void onTitleBarAction() {
        // no op
    }

    /**
     * Does nothing by default, for subclasses that have no right-hand action.
     */
    @Override
    public void onRightAction() {
        // no op
    }

    @Override
    public abstract void onClose();

    public void showSuccessToast() {
        ToastHelper.makeIconToast(this, R.drawable.icon_success, Toast.LENGTH_SHORT).show();
    }

    public void showFailureToast() {
        ToastHelper.makeIconToast(this, R.drawable.icon_failed, Toast.LENGTH_SHORT).show();
    }

    /**
     * replace removes whatever fragment was in the content area. commit schedules the change
     * rather than running it at once.
     */
    protected void showFragment(Fragment f) {
        FragmentTransaction t = getSupportFragmentManager().beginTransaction();
        t.replace(R.id.content_area, f);
        t.commit();
    }

    /**
     * Non-cancelable, so the user has to press the OK button to dismiss it.
     */
    protected void showAlert(String text) {
        new AlertDialogBuilder(this)
                .setMessage(text)
                .setTitle(getString(R.string.alert_title))
                .setCancelable(false)
                .setPositiveButtonRes(R.string.alert_positive_ok)
                .show();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView, because Android rejects window features requested after
        // content is added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.titlebar_layout);
        // The bar is declared in the layout, so it is looked up by id instead of being created
        // here.
        titleFragment = (TitleFragment) getSupportFragmentManager().findFragmentById(R.id.title_bar);
        titleFragment.setCallback(this);

        Window window = getWindow();

        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT) {
            // Clearing the translucent status flag lets the solid color set below show in the
            // status bar.
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }

        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            // Android applies setStatusBarColor only when this flag is set.
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        }

        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            window.setStatusBarColor(Color.parseColor("#2c2e43"));
        }
    }
}
