/*
 * Builds one key from a layout element's attributes, taking each missing value from its row, and
 * keeps its hit and draw rectangle in bounds, which setLeft recomputes once the left edge is
 * known. Drawing paints the background, then either a centred icon or the centred primary label
 * (turned when direction is 2) plus an optional secondary label in the top-right corner. Popup
 * entries are added one per readAttributes call, and getPopupKeys falls back to the key itself
 * when none were added.
 */
package com.solranor.keyboard;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.content.res.XmlResourceParser;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextPaint;
import android.util.TypedValue;
import android.util.Xml;

import androidx.core.content.ContextCompat;

import com.solranor.R;

import java.util.ArrayList;
import java.util.List;

/**
 * One key of the older keyboard (keyboard/Keyboard), read from a ZugaKey element of its layout:
 * the code and text it sends, its place and size (its row gives the defaults), how it is drawn,
 * and the keys its popup offers (its PopKey elements).
 */
public class KeyboardKey {

    /**
     * What a key or one of its popup keys sends; the popup list (PopupList) shows the text.
     */
    public static class KeyValue extends PopupKeys.KeyValue {
        /**
         * value is set to text as well, so the popup list, which reads value, shows the same
         * string.
         */
        public final int code;
        public final String text;

        public KeyValue(int code, String text) {
            this.code = code;
            this.text = text;
            this.value = text;
        }
    }

    private final Context context;
    private final int code;
    /**
     * Not final because setShifted replaces it with its upper or lower case form.
     */
    private String text;
    private final String secondaryText;
    /**
     * Read from horizontalSpace and only exposed through getSlotWidth; bounds use just extentX and
     * extentY.
     */
    private final int slotWidth;
    private final int extentX;
    private final int extentY;
    private final int top;
    private int left;
    /**
     * getBounds returns this same Rect, so a caller that changes it also moves where the key is
     * hit and drawn.
     */
    private final Rect bounds = new Rect();
    private final int backgroundRes;
    private Drawable background;
    private Drawable icon;
    private final boolean showSecondaryLabel;
    private final boolean showPopUp;
    private final boolean repeatable;
    private final int direction;
    private final List<KeyValue> popupKeys = new ArrayList<>();
    private final TextPaint primaryPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
    private final TextPaint secondaryPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);

    public KeyboardKey(Context context, int screenWidth, int screenHeight, Keyboard.Key row, XmlResourceParser parser) {
        this.context = context;
        TypedArray a = context.getResources().obtainAttributes(Xml.asAttributeSet(parser), R.styleable.ZugaKeyboard);
        // Each size is read through Keyboard.readDimension against the matching screen dimension,
        // with the row's value as the fallback.
        extentX = Keyboard.readDimension(a, R.styleable.ZugaKeyboard_keyWidth, screenWidth, row.width);
        extentY = Keyboard.readDimension(a, R.styleable.ZugaKeyboard_keyHeight, screenHeight, row.height);
        slotWidth = Keyboard.readDimension(a, R.styleable.ZugaKeyboard_horizontalSpace, screenWidth, row.horizontalSpace);
        top = row.rowTop;
        code = a.getInt(R.styleable.ZugaKeyboard_code, 0);
        text = a.getString(R.styleable.ZugaKeyboard_label);
        // With no label, a positive code becomes its character: code 0x1820 gives a one-char
        // string, and a code above 0xFFFF gives a surrogate pair. A code of 0 or less gives an
        // empty label.
        if (text == null) {
            text = code > 0 ? new String(Character.toChars(code)) : "";
        }
        secondaryText = a.getString(R.styleable.ZugaKeyboard_secondaryLabel);
        icon = a.getDrawable(R.styleable.ZugaKeyboard_keyIcon);
        repeatable = a.getBoolean(R.styleable.ZugaKeyboard_repeatable, false);
        TypedValue v = a.peekValue(R.styleable.ZugaKeyboard_keyBackground);
        // A background attribute that is absent or names no resource (resourceId 0) falls back to
        // the row's resource, and a 0 there leaves the key with no background.
        backgroundRes = v == null || v.resourceId == 0 ? row.backgroundRes : v.resourceId;
        background = backgroundRes == 0 ? null : ContextCompat.getDrawable(context, backgroundRes);
        direction = a.getInt(R.styleable.ZugaKeyboard_direction, row.direction);
        showSecondaryLabel = a.getBoolean(R.styleable.ZugaKeyboard_showSecondaryLabel, row.showSecondaryLabel);
        showPopUp = a.getBoolean(R.styleable.ZugaKeyboard_showPopUp, row.showPopUp);
        primaryPaint.setColor(a.getColor(R.styleable.ZugaKeyboard_primaryLabelColor, row.primaryLabelColor));
        primaryPaint.setTextSize(a.getDimensionPixelSize(R.styleable.ZugaKeyboard_primaryLabelSize, row.primaryLabelSize));
        secondaryPaint.setColor(a.getColor(R.styleable.ZugaKeyboard_secondaryLabelColor, row.secondaryLabelColor));
        secondaryPaint.setTextSize(a.getDimensionPixelSize(R.styleable.ZugaKeyboard_secondaryLabelSize, row.secondaryLabelSize));
        a.recycle();
        // Gives bounds a valid rectangle at left 0 until the layout sets the real left edge.
        setLeft(0);
    }

    /**
     * A PopKey element inside this key: one more key of its popup.
     */
    public void readAttributes(Resources res, XmlResourceParser parser) {
        TypedArray a = res.obtainAttributes(Xml.asAttributeSet(parser), R.styleable.ZugaKeyboard);
        int popCode = a.getInt(R.styleable.ZugaKeyboard_code, 0);
        String popText = a.getString(R.styleable.ZugaKeyboard_label);
        a.recycle();
        // Code defaults to 0 and a missing label to "", so every entry has non-null text.
        popupKeys.add(new KeyValue(popCode, popText == null ? "" : popText));
    }

    public void setLeft(int left) {
        this.left = left;
        // For example, left 100, top 40, extentX 80 and extentY 60 give bounds (100, 40, 180,
        // 100).
        bounds.set(left, top, left + extentX, top + extentY);
    }

    public boolean hitTest(float x, float y) {
        // Right and bottom edges are excluded, so with the bounds above x = 180 belongs to the
        // next key, not to both.
        return x >= bounds.left && x < bounds.right && y >= bounds.top && y < bounds.bottom;
    }

    public void draw(Canvas canvas) {
        if (background != null) {
            background.setBounds(bounds);
            background.draw(canvas);
        }
        if (icon != null) {
            // The icon is a square half the shorter side, centred: for an 80x60 key that is 30,
            // placed at (125, 55, 155, 85).
            int size = Math.min(extentX, extentY) / 2;
            int l = bounds.centerX() - size / 2;
            int t = bounds.centerY() - size / 2;
            icon.setBounds(l, t, l + size, t + size);
            icon.draw(canvas);
            // A key with an icon draws no primary or secondary label.
            return;
        }
        canvas.save();
        if (direction == 2) {
            // Mongolian labels run down the key: the text is drawn turned a quarter to the right.
            canvas.rotate(90, bounds.centerX(), bounds.centerY());
        }
        Paint.FontMetrics metrics = primaryPaint.getFontMetrics();
        // Ascent is negative and descent positive, so with ascent -30 and descent 8 the baseline
        // sits 11 below the centre, which centres the glyphs vertically.
        float baseline = bounds.centerY() - (metrics.ascent + metrics.descent) / 2;
        canvas.drawText(text, bounds.centerX() - primaryPaint.measureText(text) / 2, baseline, primaryPaint);
        // Restoring before the secondary label keeps that label unrotated, even on a key with
        // turned text.
        canvas.restore();
        if (showSecondaryLabel && secondaryText != null) {
            // Right-aligned 4 px inside the right edge, with its top 2 px below the key's top.
            canvas.drawText(secondaryText, bounds.right - secondaryPaint.measureText(secondaryText) - 4,
                    bounds.top - secondaryPaint.getFontMetrics().ascent + 2, secondaryPaint);
        }
    }

    /**
     * The shift key shows it is on with the return key's colour behind its icon.
     */
    public void setShiftState(Drawable icon, int shiftedColor, boolean shifted) {
        this.icon = icon;
        if (shifted) {
            setBackgroundColor(shiftedColor);
        } else {
            // Unshifting loads a new drawable from backgroundRes, which also drops any background
            // given earlier through setBackground or setBackgroundColor; with no resource the key
            // is left without a background.
            background = backgroundRes == 0 ? null : ContextCompat.getDrawable(context, backgroundRes);
        }
    }

    /**
     * A one-letter Latin label follows the shift state.
     */
    public void setShifted(boolean shifted) {
        // Only a label that is exactly one ASCII letter changes case; other labels stay as they
        // are.
        if (text != null && text.matches("[a-zA-Z]")) {
            text = shifted ? text.toUpperCase() : text.toLowerCase();
        }
    }

    public void setLabelColors(int primaryColor, int secondaryColor) {
        primaryPaint.setColor(primaryColor);
        secondaryPaint.setColor(secondaryColor);
    }

    public void setBackgroundColor(int color) {
        background = new ColorDrawable(color);
    }

    public void setBackground(Drawable background) {
        this.background = background;
    }

    public void setIcon(Drawable icon) {
        this.icon = icon;
    }

    public Drawable getBackground() {
        return background;
    }

    public int getBackgroundRes() {
        return backgroundRes;
    }

    public Rect getBounds() {
        return bounds;
    }

    public int getCode() {
        return code;
    }

    public String getText() {
        return text;
    }

    public int getSlotWidth() {
        return slotWidth;
    }

    public int getExtentX() {
        return extentX;
    }

    public int getExtentY() {
        return extentY;
    }

    public boolean hasPopup() {
        return showPopUp;
    }

    public boolean isRepeatable() {
        return repeatable;
    }

    /**
     * The popup's text direction, as the key's labels run.
     */
    public int getPopupLayout() {
        return direction;
    }

    /**
     * The keys a long press offers: the PopKey elements, or the key itself when it has none.
     */
    public KeyValue[] getPopupKeys() {
        if (popupKeys.isEmpty()) {
            // A new single-entry array is built on each call, carrying the key's current text, so
            // a shifted letter offers its upper case form.
            return new KeyValue[]{new KeyValue(code, text)};
        }
        return popupKeys.toArray(new KeyValue[0]);
    }
}
