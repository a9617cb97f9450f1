/*
 * Adds to MvpCallback one list result, with a hasMore flag.
 */
package com.solranor.im.mvp.base;

import java.util.List;

@Deprecated
public interface ListCallback<T> extends MvpCallback {
    void onListResult(int requestCode, List<T> list, boolean hasMore);
}
