/*
 * Formats counts with an upper cap and measures the width of a sample count label.
 */
package com.solranor.im.utils;

import android.text.TextPaint;

import com.solranor.widgets.VerticalTextView;

public class ViewUtils {

    /**
     * Values up to 99999 are printed as they are, negatives included, while 100000 and above print
     * "99999+".
     */
    public static String formatCount(int count) {
        String text = "";
        if (count > 99999)
            text = "99999+";
        else text = String.valueOf(count);

        return text;
    }

    /**
     * Measures the six-character sample "01234+" with the view's own text paint and drops the
     * fraction.
     */
    public static int measureMaxCountWidth(VerticalTextView countView) {
        TextPaint textPaint = countView.getTextPaint();
        return (int) textPaint.measureText("01234+");
    }
}
