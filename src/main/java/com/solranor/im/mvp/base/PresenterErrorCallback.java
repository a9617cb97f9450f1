/*
 * Turns text responses and request failures into onError calls on the given MvpCallback, tagged
 * with the stored request code. A null presenter drops the error. A null or empty message, and
 * every failure, is reported as "unknown error"; for failures the throwable is logged after the
 * report.
 */
package com.solranor.im.mvp.base;

import android.text.TextUtils;

import com.solranor.im.mvp.net.HttpRequestManager;
import com.solranor.im.utils.Logger;

/**
 * Reports text responses and failures to the presenter as errors.
 */
public abstract class PresenterErrorCallback extends HttpRequestManager.JsonCallback {
    private final MvpCallback presenter;
    private final int requestCode;

    public PresenterErrorCallback(MvpCallback presenter, int requestCode) {
        this.presenter = presenter;
        this.requestCode = requestCode;
    }

    @Override
    public void onText(String message) {
        showError(message);
    }

    @Override
    public void onFailure(Throwable t) {
        showError("unknown error");
        Logger.getInstance().error(t.getMessage(), t);
    }

    protected void showError(String message) {
        if(presenter == null) return;
        if(TextUtils.isEmpty(message)) {
            presenter.onError(requestCode,"unknown error");
        }else {
            presenter.onError(requestCode, message);
        }
    }
}
