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

    private Styleables() {
    }
}
