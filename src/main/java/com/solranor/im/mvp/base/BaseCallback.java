/*
 * Gates each MvpCallback event on getView() returning a non-null, alive view, then calls the
 * matching protected hook, which does nothing unless overridden. An error also triggers
 * onComplete, which is final and checks the view again before onCompleteHook runs.
 */
package com.solranor.im.mvp.base;

/**
 * Forwards callbacks to the hook methods only while the view is alive.
 */
@Deprecated
abstract class BaseCallback implements MvpCallback {

    @Override
    public void onProgress(int requestCode, float progress) {
        MvpView view = getView();
        if (view != null && view.isAlive()) {
            onProgressHook(requestCode, progress);
        }
    }

    @Override
    public void onError(int requestCode, String message) {
        MvpView view = getView();
        if (view != null && view.isAlive()) {
            onErrorHook(requestCode, message);
            onComplete(requestCode);
        }
    }

    @Override
    public final void onComplete(int requestCode) {
        MvpView view = getView();
        if (view != null && view.isAlive()) {
            onCompleteHook(requestCode);
        }
    }

    protected void onErrorHook(int requestCode, String message) {

    }

    protected void onCompleteHook(int requestCode) {

    }

    protected void onProgressHook(int requestCode, float progress){

    }
}
