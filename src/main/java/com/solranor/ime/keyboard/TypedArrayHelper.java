/*
 * Converts a layout attribute to pixels: a dimension becomes its pixel offset, and a fraction is
 * taken of base for both the % and %p forms, so 10% of 1080 gives 108. A missing or other-typed
 * value yields defValue.
 */
package com.solranor.ime.keyboard;

import android.content.res.TypedArray;
import android.util.TypedValue;

public class TypedArrayHelper {

    public static int readDimension (
            TypedArray a,
            int index,
            int base,
            int defValue) {

        TypedValue value = a.peekValue(index);
        if (value != null) {
            if (value.type == TypedValue.TYPE_DIMENSION) {
                return a.getDimensionPixelOffset(index, defValue);
            } else if (value.type == TypedValue.TYPE_FRACTION) {
                return Math.round(a.getFraction(index, base, base, defValue));
            }
        }
        return defValue;
    }
}
