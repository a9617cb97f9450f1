package com.solranor.im;

/**
 * The attribute sets that views read by position (obtainStyledAttributes(attrs, set) and then
 * index 0, 1, ...), each sorted by attribute id, as the attribute lookup requires.
 */
public final class Styleables {

    /**
     * components.AttachImageView: the most images it takes at index 0.
     */
    public static final int[] VerticalTextView = {R.attr.maxCount};

    /**
     * ui.widget.VerticalGridView: one spacing for every side, then each side's, then the spacing
     * between columns and between items down a column.
     */
    public static final int[] VerticalGridView = {
            android.R.attr.padding, android.R.attr.paddingLeft, android.R.attr.paddingTop,
            android.R.attr.paddingRight, android.R.attr.paddingBottom, android.R.attr.horizontalSpacing,
            android.R.attr.verticalSpacing};

    /**
     * components.keyboard.ZugaKeyboard, read from its layout's ZugaKeyboard element: text colour
     * and size at 0 and 1, key width and height 2 and 3, horizontal and vertical gap 4 and 5,
     * repeatable 8, key flags 9, key background 11, popups on 14, the popup layout 19, popup text
     * colour and size 20 and 21; the other places hold the attributes of its keys.
     */
    public static final int[] ZugaKeyboard = {
            R.attr.textColor, R.attr.textSize, R.attr.keyWidth, R.attr.keyHeight,
            R.attr.horizontalGap, R.attr.verticalGap, R.attr.code, R.attr.label, R.attr.repeatable,
            R.attr.keyFlags, R.attr.keyIcon, R.attr.keyBackground, R.attr.direction,
            R.attr.showSecondaryLabel, R.attr.showPopUp, R.attr.secondaryLabelSize,
            R.attr.secondaryLabelColor, R.attr.secondaryLabel, R.attr.shiftIcon,
            R.attr.popupKeyboard, R.attr.popupTextColor, R.attr.popupTextSize};

    private Styleables() {
    }
}
