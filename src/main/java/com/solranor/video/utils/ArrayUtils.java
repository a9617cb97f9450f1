/*
 * Static helpers for object arrays: a null-or-empty test, a linear search by equals, and
 * concatenation into a new array.
 */
package com.solranor.video.utils;

import java.util.Arrays;

public class ArrayUtils {

    public static boolean isEmpty(Object[] arr) {
        return arr == null || arr.length == 0;
    }

    public static boolean contains(Object[] arr, Object target) {
        // Calls equals on each element, so arr and all its elements must be non-null.
        for (Object elem: arr) {
            if (elem.equals(target)) {
                return true;
            }
        }
        return false;
    }

    public static <T> T[] concat(T[] first, T[] second) {
        // The copy keeps first's runtime array type and leaves the tail empty for second's
        // elements.
        T[] result = Arrays.copyOf(first, first.length + second.length);
        System.arraycopy(second, 0, result, first.length, second.length);
        return result;
    }
}
