/*
 * Describes one key of an on-screen keyboard. The constructor reads the key's size, code, labels,
 * colors, icon and flags from the current XML element of a layout parser, and uses the defaults of
 * the key's row where an attribute is missing. The owning view then places the key with
 * setPosition, which fixes its x coordinate and builds the enlarged touch rectangle that contains
 * and getHitRect depend on. The view also sets the background colors with setColors. Touch
 * handling asks contains and distanceSquared whether a point belongs to the key. setPressed,
 * setHighlighted and setShifted change only fields that the next draw call reads.
 */
package com.solranor.ime.keyboard;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.content.res.XmlResourceParser;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.TypedValue;
import android.util.Xml;

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;

import com.solranor.ime.R;

/**
 * Each key owns its paints, path and rectangle, and every draw call of that key reuses them.
 */
public class Key {

    /**
     * Modifier key states.
     */
    static final int MODIFIER_NONE = 0;
    /**
     * These are the values of the modifier field, and only the constructor sets them from XML.
     */
    static final int MODIFIER_ONCE = 1;
    static final int MODIFIER_LOCKED = 2;
    /**
     * Any labelLayout other than LABEL_LAYOUT_CENTERED, including 0, makes draw write the label as
     * vertical columns along paths.
     */
    static final int LABEL_LAYOUT_CENTERED = 1;
    static final int LABEL_LAYOUT_ON_PATH = 2;

    /**
     * This is the fraction of the key height used as the icon's target size, before that size is
     * capped by the icon's intrinsic height.
     */
    private final static float ICON_SCALE = 0.6f;

    /**
     * Fills the rounded key background; setLabelStyle also gives this paint a shadow layer.
     */
    private final Paint backgroundPaint;
    /**
     * Reused buffer that draw refills from labelPaint after each text size change, so the metrics
     * always match the size in use.
     */
    private final Paint.FontMetricsInt fontMetrics;

    /**
     * One alternative offered by a key's popup, read from its own XML element with the same
     * styleable as keys. Its code defaults to CODE_NONE and its mode to centered.
     */
    public static class KeyPopup {
        public int mode;
        public String label;
        public int code;

        KeyPopup(Resources res, XmlResourceParser parser) {
            TypedArray a = res.obtainAttributes(Xml.asAttributeSet(parser), R.styleable.a);
            code = a.getInt(R.styleable.a_code, KeyCodes.CODE_NONE);
            label = a.getString(R.styleable.a_label);
            mode = a.getInt(R.styleable.a_labelLayout, LABEL_LAYOUT_CENTERED);
            a.recycle();
        }

        public KeyPopup(int code, String label, int mode) {
            this.code = code;
            this.label = label;
            this.mode = mode;
        }
    }

    /**
     * The keycode, or [key codes][KeyCodes] if this is a special key
     */
    private int code;

    /**
     * Label to display
     */
    private String label;

    private String topLeftLabel;
    private String topRightLabel;
    private String bottomLeftLabel;
    private String bottomRightLabel;

    private int labelColor;
    private int labelTextSize;

    /**
     * Hint color and text size
     */
    private int hintColor;
    private int hintTextSize;

    /**
     * Icon to display instead of a label. Icon takes precedence over a label
     */
    private Drawable icon;

    /**
     * Tint overlaid onto the icon
     */
    private int iconTint;

    /**
     * Background colors for the normal state and for the pressed or highlighted state. Both stay
     * 0, which is fully transparent, until setColors is called.
     */
    private int normalColor;
    private int pressedColor;

    /**
     * Corner radius of the key background
     */
    private final int cornerRadius;

    /**
     * Current pressed state.
     */
    private boolean pressed;

    /**
     * Drawn like a press while set; the view highlights keys without a popup preview.
     */
    private boolean highlighted;

    /**
     * Capitalization state
     */
    private boolean shifted;

    /**
     * Key is enabled for interaction
     */
    private boolean enabled = true;

    /**
     * flags as set in the XML file
     */
    private int flags;

    /**
     * Can type repeat
     */
    private boolean repeatable;

    /**
     * X coordinate of the key in the keyboard layout.
     */
    private int keyX;

    /**
     * Y coordinate of the key in the keyboard layout.
     */
    private int keyY;

    /**
     * Width of the key
     */
    private int width;

    /**
     * Height of the key
     */
    private int height;

    /**
     * Read from the horizontalGap attribute. Only getPaddingLeft exposes it; neither the hit
     * rectangle nor draw uses it.
     */
    private int paddingLeft;

    /**
     * current state of modifier key
     */
    private int modifier = MODIFIER_NONE;

    /**
     * Scratch rectangle that draw resets to the key's size on every call, so draw allocates
     * nothing for the background.
     */
    private RectF rect;

    private int labelLayout;
    private Paint labelPaint;
    /**
     * Scratch path, rewound before each vertical label line and before each glyph-range corner
     * hint.
     */
    private Path path;

    /**
     * Key has a popup
     */
    private boolean popupFlag;

    /**
     * Sticky key flag
     */
    private boolean sticky;

    private boolean ignoreModifier;

    /**
     * Rectangle within which a touch event will select the key
     */
    private Rect hitRect;

    /**
     * Popup keys
     */
    private KeyPopup[] popups;

    /**
     * Fractional widths, the radius and the gap are taken of kbw, and a fractional height of kbh.
     * cornerRadius is the default when the key sets no radius. The parser must be positioned on
     * the key's element. keyX stays 0 until setPosition runs.
     */
    public Key(Context context, int kbw, int kbh, @NonNull KeyboardView.KeyRow base, XmlResourceParser parser, int cornerRadius) {

        TypedArray a = context.getResources().obtainAttributes(Xml.asAttributeSet(parser), R.styleable.a);
        backgroundPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        fontMetrics = new Paint.FontMetricsInt();
        rect = new RectF();

        // A width given as a fraction scales with kbw, so 10% of 1080 gives 108 px; without a
        // usable attribute the row default applies.
        width = readDimension(a, R.styleable.a_keyWidth, kbw, base.defaultWidth);
        height = readDimension(a, R.styleable.a_keyHeight, kbh, base.defaultHeight);

        this.keyY = base.top;

        this.cornerRadius = readDimension(a, R.styleable.a_keyRadius, kbw, cornerRadius);
        this.paddingLeft = readDimension(a, R.styleable.a_horizontalGap, kbw, base.horizontalGap);
        // Keys repeat unless the XML says otherwise.
        this.repeatable = a.getBoolean(R.styleable.a_repeatable, true);
        this.code = a.getInt(R.styleable.a_code, KeyCodes.CODE_NONE);
        this.labelLayout = a.getInt(R.styleable.a_labelLayout, base.gravity);

        // modifierOnce is checked first, so it wins when both flags are set.
        if (a.getBoolean(R.styleable.a_modifierOnce, false)) {
            modifier = MODIFIER_ONCE;
        } else if (a.getBoolean(R.styleable.a_modifierLocked, false)) {
            modifier = MODIFIER_LOCKED;
        }

        this.label = a.getString(R.styleable.a_label);
        labelColor = a.getColor(R.styleable.a_labelColor, base.labelColor);
        labelTextSize = a.getDimensionPixelSize(R.styleable.a_labelTextSize, base.labelTextSize);

        topLeftLabel = a.getString(R.styleable.a_topLeftLabel);
        topRightLabel = a.getString(R.styleable.a_topRightLabel);
        bottomLeftLabel = a.getString(R.styleable.a_bottomLeftLabel);
        bottomRightLabel = a.getString(R.styleable.a_bottomRightLabel);

        // Without an explicit hint color the row's highlight color is used. setLabelStyle later
        // overwrites both the label color and the hint color.
        this.hintColor = a.getColor(R.styleable.a_hintColor, base.highlightColor);
        hintTextSize = a.getDimensionPixelSize(R.styleable.a_hintTextSize, base.smallTextSize);

        labelPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        path = new Path();

        this.flags = a.getInteger(R.styleable.a_keyFlags, 0);
        // The typeface is loaded from assets once for every key that is built.
        labelPaint.setTypeface(Typeface.createFromAsset(context.getAssets(),"fonts/MenksoftQagan.ttf"));

        this.icon = a.getDrawable(R.styleable.a_keyIcon);
        // The default tint is the row's background color, and draw multiplies the icon by it.
        iconTint = a.getColor(R.styleable.a_iconTint, base.backgroundColor);

        this.popupFlag = a.getBoolean(R.styleable.a_popup, false);

        this.sticky = a.getBoolean(R.styleable.a_sticky, false);

        this.ignoreModifier = a.getBoolean(R.styleable.a_ignoreModifier, false);

        // After recycle the TypedArray goes back to the resources pool and must not be read again.
        a.recycle();
    }

    /**
     * A dimension such as 12dp becomes a pixel offset. A fraction is scaled by base for both the %
     * and %p forms. An absent value or any other value type yields defValue.
     */
    private int readDimension (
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

    /**
     * True when the first char lies between U+E200 and U+E34F, a block inside the Unicode Private
     * Use Area; draw shows such hints vertically. charAt(0) throws on an empty string, and draw
     * calls this only after an isEmpty check.
     */
    private boolean isMenksoftGlyph(String key) {
        return (key.charAt(0) <= 0xE34F) && (key.charAt(0) >= 0xE200);
    }

    void setColors(@ColorInt int normalColor, @ColorInt int pressedColor) {
        this.normalColor = normalColor;
        this.pressedColor = pressedColor;
    }

    /**
     * The hit rectangle reaches sx to the left and sy above the key, but 2*sx to the right and
     * 2*sy below. For example, x=100, width=50 and sx=5 give left 95 and right 160. This must run
     * before contains.
     */
    void setPosition(int x, int sx, int sy) {
        keyX = x;
        hitRect = new Rect (keyX - sx, keyY - sy, keyX+width+2*sx, keyY+height+2*sy);
    }

    void setEnabled(boolean enable) {
        this.enabled = enable;
    }

    void setIcon(Drawable icon) {
        this.icon = icon;
    }

    void setIconTint(@ColorInt int tint) { this.iconTint = tint; }

    void setPressed(boolean pressed) {
        this.pressed = pressed;
    }

    void setHighlighted(boolean highlighted) {
        this.highlighted = highlighted;
    }

    void setShifted(boolean shifted) {
        this.shifted = shifted;
        // Only single ASCII letters change case, so "ab", "1" or multi-line labels stay as
        // written. Unshifting lowercases even a label given in uppercase.
        if ((label != null) && label.matches("[a-zA-Z]")) {
            label = (this.shifted) ? label.toUpperCase() : label.toLowerCase();
        }
    }

    void setLabelStyle(int normalLabelColor, int hintLabelColor, int textShadowColor) {
        labelColor = normalLabelColor;
        hintColor = hintLabelColor;
        // The shadow is set on the background paint, so it follows the rounded key shape rather
        // than the label text.
        backgroundPaint.setShadowLayer(1f, 0f, 3f, textShadowColor);
    }

    /**
     * Squared distance from the point to the key's own rectangle, reached by first clamping the
     * point to the edges, so it is 0 anywhere inside. For a key at (100, 0) sized 50 by 40, the
     * point (160, 20) clamps to (150, 20), which gives 100.
     */
    int distanceSquared(int x, int y) {

        int left = getX();
        int right = left + width;
        int top = getY();
        int bottom = top+height;

        int px = (x < left) ? left : ((x  > right) ?  right : x);
        int py = (y < top) ? top : ((y  > bottom) ?  bottom : y);

        int dx = x - px;
        int dy = y - py;

        return dx*dx + dy*dy;
    }

    /**
     * Each call reads one popup element and grows the array by one, copying the earlier entries,
     * so the order follows the XML.
     */
    void addPopup(Resources res, XmlResourceParser parser) {
        KeyPopup kp = new KeyPopup(res, parser);
        int length = (popups == null) ? 0 : popups.length;
        KeyPopup[] list = new KeyPopup[length + 1];
        if (popups == null) {
            popups = new KeyPopup[length + 1];
        }
        System.arraycopy(popups, 0, list, 0, length);
        list[length] = kp;
        popups = list;
    }

    /**
     * Draws in key-local coordinates by translating the canvas to the key's position. A set icon
     * replaces the label, and the corner hints are drawn over either one.
     */
    public void draw(Canvas canvas) {

        canvas.translate(keyX, keyY);

        // draw background;
        backgroundPaint.setColor(pressed || highlighted ? pressedColor : normalColor);
        // The background always fills the key's whole size with the same radius on every corner.
        rect.set(0, 0, width, height);
        canvas.drawRoundRect(rect, cornerRadius, cornerRadius, backgroundPaint);

        int halfWidth = width / 2;
        int halfHeight = height / 2;

        // draw label or icon
        if (icon != null) {
            icon.setColorFilter(iconTint, PorterDuff.Mode.MULTIPLY);
            // Icon height is 60% of the key height, capped by the intrinsic height, and its width
            // is that size capped by the key width. For example, height 100, intrinsic 48 and
            // width 40 give bounds 40 wide and 48 tall.
            int size = (int) (height * ICON_SCALE);
            size = Math.min(size, icon.getIntrinsicHeight());
            int iconWidth = Math.min(size, width);
            icon.setBounds(halfWidth - iconWidth/2, halfHeight - size/2, halfWidth + iconWidth/2, halfHeight + size/2);
            icon.draw(canvas);
        } else if (label != null) {
            labelPaint.setTextSize(labelTextSize);
            labelPaint.setColor(labelColor);
            labelPaint.getFontMetricsInt(fontMetrics);
            if (labelLayout == LABEL_LAYOUT_CENTERED) {
                // Centered labels use the default typeface. This replaces the asset typeface on
                // the shared paint, and the corner hints and later draws of this key keep the
                // default.
                labelPaint.setTypeface(null);
                int rise = fontMetrics.bottom - fontMetrics.top;
                if (label.contains("\n")) {
                    String[] s = label.split("\n");
                    // The block of lines is centered vertically, and subtracting the negative top
                    // moves the first baseline down by the ascent. For example, halfHeight 50,
                    // rise 30, two lines and top -24 put the baselines at 44 and 74.
                    int y = halfHeight - (s.length * rise) / 2 - fontMetrics.top;
                    for (int i=0; i < s.length; i++) {
                        float x = halfWidth - labelPaint.measureText(s[i]) / 2;
                        canvas.drawText(s[i], x, i*rise + y, labelPaint);
                    }
                } else {
                    float x = (halfWidth - labelPaint.measureText(label) / 2);
                    float y = (halfHeight - rise/2f - fontMetrics.top);
                    canvas.drawText(label, x, y, labelPaint);
                }
            } else {
                // Every other layout draws each line as a vertical column. The columns run left to
                // right in line order, and each column is centered on the key's vertical middle
                // according to its own text width.
                String[] s = label.split("\n");
                int[][] bounds = new int[s.length][2];
                int rise = fontMetrics.bottom - fontMetrics.top;
                // start centers the group of columns horizontally, with rise used as each column's
                // width; width 100, rise 30 and two lines give 20.
                int start = (width - (rise*s.length))>>1;
                float w;
                float max = 0;
                for (int i = 0; i < s.length; i++) {
                    if (max < (w = labelPaint.measureText(s[i]))) {
                        max = w;
                    }
                    // The first column sits at start plus bottom, and each later line moves one
                    // rise to the right, because bottom*(i+1) - top*i equals bottom + i*rise.
                    bounds[i][0] = start + fontMetrics.bottom * (i+1);
                    if (i > 0) {
                        bounds[i][0] += -fontMetrics.top*i;
                    }
                    bounds[i][1] = (int) w;
                }
                // This x is the vertical starting point that centers the longest line on
                // halfHeight; shorter lines begin (max - w)/2 lower.
                float x = halfHeight - max/2f;
                for (int i = 0; i < s.length; i++) {
                    path.rewind();
                    path.moveTo(bounds[i][0], x + (max-bounds[i][1])/2f);
                    path.lineTo(bounds[i][0], x+max);
                    canvas.drawTextOnPath(s[i], path, 0, 0, labelPaint);
                }
            }
        }

        // Hints sit half the corner radius in from each edge.
        float padding = cornerRadius / 2.0f;

        // draw small letters
        labelPaint.setTextSize(hintTextSize);
        labelPaint.setColor(hintColor);
        // The metrics are refreshed for the hint size, because the label branch left them at the
        // label size.
        labelPaint.getFontMetricsInt(fontMetrics);

        // draw top left corner text
        if (!TextUtils.isEmpty(topLeftLabel)) {
            // Glyph-range hints run downward along a fixed 30-pixel vertical path. Other hints are
            // drawn horizontally, with their ascent placed below the top padding.
            if (isMenksoftGlyph(topLeftLabel)) {
                path.rewind();
                path.moveTo(padding, padding);
                path.lineTo(padding, padding + 30);
                canvas.drawTextOnPath(topLeftLabel, path, 0, 0, labelPaint);
            } else {
                canvas.drawText(
                        topLeftLabel,
                        padding,
                        padding - fontMetrics.top,
                        labelPaint
                );
            }
        }

        // draw top right corner text
        if (!TextUtils.isEmpty(topRightLabel)) {
            if (isMenksoftGlyph(topRightLabel)) {
                path.rewind();
                // Because top is negative, adding it places this column left of the right padding
                // by the hint's ascent.
                path.moveTo(width - padding + fontMetrics.top, padding);
                path.lineTo(width - padding + fontMetrics.top, padding + 30);
                canvas.drawTextOnPath(topRightLabel, path, 0, 0, labelPaint);
            } else {
                canvas.drawText(
                        topRightLabel,
                        width - padding - labelPaint.measureText(topRightLabel),
                        padding - fontMetrics.top,
                        labelPaint
                );
            }
        }

        // draw bottom left corner text
        if (!TextUtils.isEmpty(bottomLeftLabel)) {
            if (isMenksoftGlyph(bottomLeftLabel)) {
                path.rewind();
                // The column starts one text width above the bottom padding, so the measured text
                // ends at the padding; height 100, padding 4 and text width 20 start it at 76.
                float y = height - padding - labelPaint.measureText(bottomLeftLabel);
                path.moveTo(padding, y);
                path.lineTo(padding, y + 30);
                canvas.drawTextOnPath(bottomLeftLabel, path, 0, 0, labelPaint);
            } else {
                canvas.drawText(
                        bottomLeftLabel,
                        padding,
                        height - padding,
                        labelPaint
                );
            }
        }

        // draw Bottom Right Corner Text
        if (!TextUtils.isEmpty(bottomRightLabel)) {
            if (isMenksoftGlyph(bottomRightLabel)) {
                path.rewind();
                float y = height - padding - labelPaint.measureText(bottomRightLabel);
                path.moveTo(width - padding + fontMetrics.top, y);
                path.lineTo(width - padding + fontMetrics.top, y + 30);
                canvas.drawTextOnPath(bottomRightLabel, path, 0, 0, labelPaint);
            } else {
                float x = width - padding - labelPaint.measureText(bottomRightLabel);
                canvas.drawText(
                        bottomRightLabel,
                        x,
                        height - padding,
                        labelPaint
                );
            }
        }

        // Undoes the opening translate, so the caller's canvas ends with the transform it had
        // before.
        canvas.translate(-keyX, -keyY);
    }

    int getPopupMode() { return 0; }

    public int getCode() {
        return code;
    }

    int getFlags() {
        return flags;
    }

    int getKeyWidth() {
        return width;
    }

    public int getLabelLayout() {
        return labelLayout;
    }

    public int getHeight() {
        return height;
    }

    public String getLabel() {
        return label;
    }

    /**
     * Never null: it returns a fresh empty array when no popups were added, and otherwise the
     * key's own array, so changes to that array affect the key.
     */
    public @NonNull KeyPopup[] getPopups() {
        return (popups == null) ? new KeyPopup[0] : popups;
    }

    public int getModifier() {
        return modifier;
    }

    public Rect getHitRect() {
        return hitRect;
    }

    int getPaddingLeft() {
        return paddingLeft;
    }

    public int getWidth() {
        return width;
    }

    public int getX() { return keyX; }

    public int getY() { return keyY; }

    public boolean isRepeatable() { return repeatable; }

    boolean isEnabled() {
        return this.enabled;
    }

    boolean isIgnoreModifier() { return this.ignoreModifier; }

    /**
     * True with the popup flag alone, even when no popup entries have been added.
     */
    boolean hasPopups() { return (popupFlag || ((popups != null) && (popups.length > 0))); }

    public boolean isSticky() {
        return sticky;
    }

    /**
     * Requires setPosition to have run first, because hitRect is null before then.
     */
    boolean contains(int x, int y) {
        return hitRect.contains(x, y);
    }

    boolean isPopupFlag() {
        return popupFlag;
    }

    /**
     * The comparison is by value, so CODE_SHIFT_LOCK, which shares -2, also counts as shift.
     */
    public boolean isShift() {
        return code == KeyCodes.CODE_SHIFT;
    }
}
