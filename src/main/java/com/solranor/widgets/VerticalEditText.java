package com.solranor.widgets;

import android.content.Context;
import android.util.AttributeSet;

public class VerticalEditText extends VerticalTextView {
    public static int modeDefault = 0x03;

    public static final int modeFirst = 0x00;
    public static final int modeSecond = 0x01;
    public static final int modeThird = 0x02;
    /** One line only: Enter finishes the input instead of starting a new line. */
    public static final int MODE_SINGLE_LINE = modeThird;
    public static final int MODE_NO_NEW_LINE = modeThird;

    /**
     * The mode is only stored and returned here. The modeFirst through modeThird constants are its
     * intended values.
     */
    private int mode;
    private boolean stickerEnabled;

    public VerticalEditText(Context context) {
        this(context, null);
    }

    public VerticalEditText(Context context, AttributeSet attrs) {
        this(context, attrs, R.attr.defaultEditTextStyle);
    }

    public VerticalEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Returning true makes the inherited text handling treat this view as editable input.
     */
    @Override
    public boolean getDefaultEditable() {
        return true;
    }

    public int getMode() {
        return mode;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    /**
     * Whether a keyboard's emoji panel offers stickers for this editor (the older keyboard asks).
     */
    public boolean isStickerEnabled() {
        return stickerEnabled;
    }

    public void setStickerEnabled(boolean stickerEnabled) {
        this.stickerEnabled = stickerEnabled;
    }
}
