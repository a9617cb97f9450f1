/*
 * Adds to MvpCallback one success event carrying a single object.
 */
package com.solranor.im.mvp.base;

@Deprecated
public interface ObjectCallback<T> extends MvpCallback {
    void onSuccess(int requestCode, T object);
}
