/*
 * Adds to MvpCallback one map result, with a hasMore flag.
 */
package com.solranor.im.mvp.base;

import java.util.Map;

@Deprecated
public interface MapCallback<T, S> extends MvpCallback {
    void onMapResult(int requestCode, Map<T, S> map, boolean hasMore);
}
