/*
 * Delivers a list result to onListLoaded and then onComplete, only while the view is alive.
 * onListResult is final, so subclasses can't bypass that check.
 */
package com.solranor.im.mvp.base;

import java.util.List;

@Deprecated
public abstract class BaseListCallback<T> extends BaseCallback implements ListCallback<T> {

    @Override
    public final void onListResult(int requestCode, List<T> list, boolean hasMore) {
        MvpView view = getView();
        if (view != null && view.isAlive()) {
            onListLoaded(requestCode, list, hasMore);
            onComplete(requestCode);
        }
    }

    protected abstract void onListLoaded(int requestCode, List<T> list, boolean hasMore);
}
