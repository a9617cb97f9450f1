package com.solranor.im.mvp.base;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.annotation.NonNull;

import com.solranor.im.components.ConfirmDialogFragment;
import com.solranor.im.components.GridPickerDialog;
import com.solranor.im.components.ListSelectDialog;
import com.solranor.im.fragments.BaseFragment;

/**
 * View contract presenters drive; callers should check isAlive before any UI update.
 */
public interface MvpView {

    /**
     * Show success toast.
     */
    void showSuccessToast();
    /**
     * Show failure toast.
     */
    void showFailureToast();
    /**
     * Shows a simple toast message.
     *
     * @param message message to show
     */
    void showToast(String message);

    /**
     * Shows a simple toast message.
     *
     * @param message message to show
     * @param args    argus to show
     */
    void showToast(int message, Object... args);

    /**
     * @param allowCancel    allow cancel
     * @param text           show text
     */
    void showWait(boolean allowCancel, String text);

    /**
     * @param cancelListener Cancel listener
     */
    void showWait(DialogInterface.OnCancelListener cancelListener);

    /**
     * Hide loading dialog.
     */
    void hideWait(String message);

    /**
     * Decide if it is ready for UI update.
     *
     * @return true if ready
     */
    boolean isAlive();

    /**
     * Hides the load-more indicator.
     */
    void hideLoadMore();

    <T extends BaseFragment> T startFragment(@NonNull Class<T> cls, Bundle data);


    <T extends BaseFragment> T startFragment(@NonNull Class<T> cls, Bundle data, String message);

    /**
     * Starts the activity; finishThis also finishes the current screen, and exArg carries extras.
     */
    void startActivity(Class<? extends Activity> clazz, boolean finishThis, Bundle exArg);

    /**
     * Two progress setters: one takes a raw float, the other a percentage.
     */
    void setProgressFloat(float progress);

    void setProgressPercent(float percent);

    /**
     * Factories that return fresh dialog instances for the caller to configure.
     */
    ConfirmDialogFragment newDialog();

    ListSelectDialog newContextMenu();

    GridPickerDialog newSharedLinkMenu();

    /**
     * Closes this view.
     */
    void finish();
}
