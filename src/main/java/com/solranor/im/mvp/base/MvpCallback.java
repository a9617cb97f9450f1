/*
 * Progress, error and completion events keyed by request code, plus their view.
 */
package com.solranor.im.mvp.base;

@Deprecated
public interface MvpCallback {
    void onProgress(int requestCode, float progress);

    void onError(int requestCode, String message);

    void onComplete(int requestCode);

    MvpView getView();
}
