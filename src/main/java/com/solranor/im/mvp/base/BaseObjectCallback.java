/*
 * Passes one result to onObjectLoaded and then onComplete, only while the view is alive. Unlike
 * the list and map versions, onSuccess can be overridden.
 */
package com.solranor.im.mvp.base;

public abstract class BaseObjectCallback<T> extends BaseCallback implements ObjectCallback<T> {

    @Override
    public void onSuccess(int requestCode, T object) {
        MvpView view = getView();
        if (view != null && view.isAlive()) {
            onObjectLoaded(requestCode, object);
            onComplete(requestCode);
        }
    }

    protected abstract void onObjectLoaded(int requestCode, T object);
}
