/*
 * A popup of alternative keys picked by sliding from the press point and committed on release.
 * Callers set key dimensions and min height before setKeys, which sizes the view from them, then
 * call showAt, which stores the controller and listener and places the panel over the pressed key.
 * onDownEvent records the origin, onMoveEvent maps the finger's offset to a selected index, and
 * onUpEvent sends that key's code or label. onDraw paints the panel, a tail toward the key, the
 * highlight and the labels.
 */
package com.solranor.ime.keyboard;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.ColorInt;

import com.solranor.ime.keyboard.helpers.WindowUtils;

import java.util.Arrays;

/**
 * Popup grid of alternative keys: up to 8 keys in 3 or 4 columns and 1 or 2 rows, chosen by
 * sliding from the press point.
 */
public class MoreKeyView extends View implements MoreKeysPanel {
    private static final float KEY_WIDTH_RATIO = 0.6f;
    private static final int MAX_KEYS = 8;
    private Key.KeyPopup[] keys;
    protected KeyActionListener keyListener;
    private int selectedIndex;
    private Paint.FontMetricsInt fontMetrics;
    private RectF selectionRect;
    private Paint highlightPaint;
    private Paint backgroundPaint;
    private TextPaint textPaint;
    private int width, height;
    private int downX, downY;
    private Path path;
    private RectF rect;
    private int radius;
    private int position;
    private int keyWidth, keyHeight;
    private int minHeight;
    /**
     * Stays NO_OP until showAt supplies the real controller.
     */
    private Controller controller = NO_OP;
    private final int[] windowLocation = WindowUtils.createLocation();

    public MoreKeyView(Context context) {
        this(context, null);
    }

    public MoreKeyView(Context context, AttributeSet attributeSet) {
        this(context, attributeSet, 0);
    }

    public MoreKeyView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        Typeface typeface = Typeface.createFromAsset(context.getAssets(), "fonts/white");
        textPaint.setTypeface(typeface);
        this.path = new Path();
        this.rect = new RectF();
        backgroundPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        highlightPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        selectionRect = new RectF();
        fontMetrics = new Paint.FontMetricsInt();
    }

    @Override
    public int adjustX(int x) {
        return x;
    }

    @Override
    public int adjustY(int y) {
        return y;
    }

    @Override
    public void attachTo(ViewGroup root) {
        removeFromParent();
        root.addView(this);
    }

    @Override
    public void dismiss() {
        if (!isShowing()) return;
        controller.dismissMoreKeysPanel();
    }

    @Override
    public boolean isShowing() {
        // Showing means being attached to a parent; attachTo removes the view from any earlier
        // parent before adding it.
        return getParent() != null;
    }

    @Override
    public void onDownEvent(int x, int y, int fpid, long t) {
        downX = x;
        downY = y;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(width, height);
    }

    @Override
    public void onUpEvent(int x, int y, int fpid, long t) {
        if (keyListener == null) {
            return;
        }
        // Uses the index from the last move, or the one given to setKeys if the finger never
        // moved.
        Key.KeyPopup k = keys[selectedIndex];
        // a code of -1 means the key commits its label as text
        if (k.code != -1) {
            keyListener.onCodeInput(k.code, x, y, false);
        } else {
            keyListener.onTextInput(k.label);
        }
    }

    @Override
    public void onMoveEvent(int x, int y, int fpid, long t) {
        // Each column step needs 60% of a key width of horizontal travel; with a key width of 100,
        // an offset of 130 gives column 2, and negative offsets truncate toward zero and clamp to
        // 0.
        int c = (int) ((x - downX) / (keyWidth * KEY_WIDTH_RATIO));
        int cols = keys.length > 6 ? 4 : 3;
        if (c >= cols - 1) {
            c = cols - 1;
        } else if (c <= 0) {
            c = 0;
        }
        // Each row step needs 60% of a key height of vertical travel from the down point.
        int r = (int) ((y - downY) / (keyHeight * KEY_WIDTH_RATIO));
        if (r > 1) {
            r = 1;
        } else if (r <= 0) {
            r = 0;
        }

        // Example with 4 keys in 3 columns: row 1 and column 2 give index 5, which is clamped to
        // the last key, 3.
        selectedIndex = cols * r + c;
        if (selectedIndex >= keys.length) {
            selectedIndex = keys.length - 1;
        }

        if (selectedIndex <= 0) selectedIndex = 0;
        invalidate();
    }

    @Override
    public void onDraw(Canvas canvas) {
        if (keys == null || keys.length == 0) {
            return;
        }
        int cols = keys.length > 6 ? 4 : 3;
        // Panels with more keys than columns use two rows; the rest of the view height below them
        // holds the tail.
        int rows = keys.length > cols ? 2 : 1;
        int alertBgHeight = keyHeight * (rows == 1 ? 1 : rows);

        selectionRect.set(0, 0, width, alertBgHeight);
        canvas.drawRoundRect(selectionRect, radius, radius, backgroundPaint);

        // tail below the panel, above the pressed key
        {
            int x = position == 2 ? width - keyWidth : 0;
            // The tail starts one radius above the panel bottom so its rounded top merges with the
            // panel and runs to the view bottom; position 2 puts it under the rightmost key.
            selectionRect.set(x, alertBgHeight - radius, x + keyWidth, height);
            canvas.drawRoundRect(selectionRect, radius, radius, backgroundPaint);
        }
        // highlight
        {
            int c = selectedIndex % cols;
            int x = c * keyWidth;
            // Indexes at or past the column count are drawn in the second row.
            int y = selectedIndex > cols - 1 ? keyHeight : 0;
            rect.set(x, y, x + keyWidth, y + keyHeight);
            canvas.drawRoundRect(rect, radius, radius, highlightPaint);
        }

        final int baseline = -fontMetrics.bottom;
        int index = 0;
        for (Key.KeyPopup k : keys) {
            // type 2 labels are drawn vertically along a path
            if (k.mode == 2) {
                // The vertical path sits at the column center, moved by the negated font bottom,
                // and starts so the label is centered within the key height.
                final float left = ((index % cols + 1) * keyWidth) - (keyWidth / 2f) + baseline;
                final float top = index > cols - 1 ? keyHeight : 0;
                float labelWidth = (int) textPaint.measureText(k.label);
                path.moveTo(left, ((keyHeight - labelWidth) / 2) + top);
                path.lineTo(left, top + height);
                canvas.drawTextOnPath(k.label, path, 0, 0, textPaint);
                path.rewind();
            } else {
                // Centers the label in its column, with the baseline half a key height down plus
                // the font bottom, one key height lower in the second row.
                float x = (((index % cols + 1) * keyWidth) - (keyWidth / 2f) - (textPaint.measureText(k.label) / 2));
                float y = (keyHeight / 2f) + fontMetrics.bottom;
                y = index > cols - 1 ? keyHeight + y : y;
                canvas.drawText(k.label, x, y, textPaint);
            }
            index++;
        }
    }

    @Override
    public void removeFromParent() {
        ViewGroup p = (ViewGroup) getParent();
        if (p != null) {
            p.removeView(this);
        }
    }

    public void setBackgroundShadow(@ColorInt int background, @ColorInt int shadow) {
        backgroundPaint.setColor(background);
        // The shadow is cast 4 pixels down with a blur radius of 4 and applies to the panel and
        // the tail, which share this paint.
        backgroundPaint.setShadowLayer(4F, 0, 4, shadow);
    }

    public void setHighLightColor(int color) {
        highlightPaint.setColor(color);
    }

    public void setKeyDimensions(int width, int height) {
        this.keyWidth = width;
        this.keyHeight = height;
    }

    /**
     * Empty or null arrays are ignored and the previous keys stay; over 6 keys the view is 4 keys
     * wide and 3 high, 3 to 6 keys are 3 by 3, and 1 or 2 keys are that many wide and 2 high,
     * before the minHeight floor.
     */
    public void setKeys(Key.KeyPopup[] keys, int index) {
        if (keys == null || keys.length == 0) return;
        if (keys.length == 1) {
            selectedIndex = 0;
        }

        if (keys.length > MAX_KEYS) {
            // Longer lists are cut to MAX_KEYS keys.
            this.keys = Arrays.copyOfRange(keys, 0, MAX_KEYS);
        } else {
            this.keys = keys;
        }

        if (this.keys.length > 6) {
            this.width = keyWidth * 4;
            this.height = keyHeight * 3;
        } else if (this.keys.length >= 3) {
            this.width = keyWidth * 3;
            this.height = keyHeight * 3;
        } else {
            this.width = this.keys.length * keyWidth;
            this.height = keyHeight * 2;
        }
        this.height = Math.max(this.height, minHeight);
        this.selectedIndex = index;
    }

    public void setMinHeight(int height) {
        this.minHeight = height;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public void setRadius(int radius) {
        this.radius = radius;
    }

    public void setTextColor(int color) {
        textPaint.setColor(color);
    }

    public void setTextSize(float size) {
        textPaint.setTextSize(size);
        textPaint.getFontMetricsInt(fontMetrics);
    }

    @Override
    public void showAt(View keyView, Controller controller, int x, int y,
                       KeyActionListener listener) {
        this.controller = controller;
        this.keyListener = listener;
        keyView.getLocationInWindow(windowLocation);
        x = Math.max(0, x);
        x += WindowUtils.getLocationX(windowLocation);
        // When the panel is wider than one key and aligned with position 2, it shifts left so its
        // right edge, where the tail is drawn, lines up with the key.
        if (width > keyWidth && position == 2) x -= (width - keyWidth);
        setX(x);
        // Subtracting the view height puts the panel's bottom edge at y in window coordinates.
        setY(y + WindowUtils.getLocationY(windowLocation) - height);
        controller.onShowMoreKeysPanel(this);
    }
}
