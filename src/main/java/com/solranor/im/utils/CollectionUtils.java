package com.solranor.im.utils;

import android.util.LongSparseArray;

/**
 * Merging of the app's id-keyed collections.
 */
public class CollectionUtils {

    /** Puts every entry of from into to; an entry of from replaces one with the same key. */
    public static <T> void putAll(LongSparseArray<T> to, LongSparseArray<T> from) {
        for (int i = 0; i < from.size(); i++) {
            to.put(from.keyAt(i), from.valueAt(i));
        }
    }
}
