/*
 * Delivers a map result to onMapLoaded and then onComplete, only while the view is alive. The raw
 * Map is passed on unchecked as Map<T, S>.
 */
package com.solranor.im.mvp.base;

import java.util.Map;

@Deprecated
public abstract class BaseMapCallback<T, S> extends BaseCallback implements MapCallback<T, S> {

    @Override
    public final void onMapResult(int requestCode, Map map, boolean hasMore) {
        MvpView view = getView();
        if (view != null && view.isAlive()) {
            onMapLoaded(requestCode, map, hasMore);
            onComplete(requestCode);
        }
    }

    protected abstract void onMapLoaded(int requestCode, Map<T, S> map, boolean hasMore);
}
