/*
 * Text helpers for counting how many vertical lines fit in a width, turning char sequences into
 * strings or null, and testing for digits.
 */
package com.solranor.im.utils;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.solranor.widgets.VerticalTextView;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class LineCalculator {
    /**
     * Subtracts the padding from the width and divides by the view's line width. For example,
     * width 300, padding 10 on each side and line width 28 give 280 / 28 = 10. Start and end
     * padding are used only where left or right padding is zero.
     */
    public static int maxLineCount(float parentWidth, @NonNull VerticalTextView titleView) {
        int paddingStart = titleView.getPaddingLeft();
        int paddingEnd = titleView.getPaddingRight();
        if (paddingStart == 0)
            paddingStart = titleView.getPaddingStart();
        if (paddingEnd == 0)
            paddingEnd = titleView.getPaddingEnd();
        float height = parentWidth - paddingEnd - paddingStart;
        float lineWidth = titleView.getLineWidth();
        return (int) (height / lineWidth);
    }

    public static String toStringOrNull(CharSequence s, boolean trim) {
        // Both null and empty input return null; trimming can still return an empty string.
        if (TextUtils.isEmpty(s)) return null;
        if (trim) return s.toString().trim();
        return s.toString();
    }

    /**
     * The star quantifier also matches the empty string, so isDigitsOnly("") is true, and only the
     * ASCII digits 0-9 count.
     */
    private static final Pattern digitsPattern = Pattern.compile("[0-9]*");

    public static boolean isDigitsOnly(String s) {
        Matcher m = digitsPattern.matcher(s);
        return m.matches();
    }
}
