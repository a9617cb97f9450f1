package com.solranor.im;

/**
 * The attribute sets that views read by position (obtainStyledAttributes(attrs, set) and then
 * index 0, 1, ...), each in the order its reader expects.
 */
public final class Styleables {

    /**
     * components.AttachImageView: the most images it takes at index 0.
     */
    public static final int[] VerticalTextView = {R.attr.maxCount};

    /**
     * ui.widget.VerticalGridView: one spacing for every side, then each side's, then the spacing
     * between items down a column and between columns.
     */
    public static final int[] VerticalGridView = {
            android.R.attr.padding, android.R.attr.paddingLeft, android.R.attr.paddingRight,
            android.R.attr.paddingTop, android.R.attr.paddingBottom, android.R.attr.verticalSpacing,
            android.R.attr.horizontalSpacing};

    /**
     * components.keyboard.ZugaKeyboard, read from its layout's ZugaKeyboard element: key width and
     * height at 3 and 4, key background 5, horizontal and vertical gap 6 and 7, the popup layout 8,
     * key flags 10, text colour and size 13 and 14, repeatable 15, popups on 19, popup text colour
     * and size 20 and 21; the other places hold the attributes of its keys.
     */
    public static final int[] ZugaKeyboard = {
            R.attr.code, R.attr.label, R.attr.keyIcon, R.attr.keyWidth, R.attr.keyHeight,
            R.attr.keyBackground, R.attr.horizontalGap, R.attr.verticalGap, R.attr.popupKeyboard,
            R.attr.shiftIcon, R.attr.keyFlags, R.attr.direction, R.attr.secondaryLabel,
            R.attr.textColor, R.attr.textSize, R.attr.repeatable, R.attr.secondaryLabelColor,
            R.attr.secondaryLabelSize, R.attr.showSecondaryLabel, R.attr.showPopUp,
            R.attr.popupTextColor, R.attr.popupTextSize};

    private Styleables() {
    }
}
