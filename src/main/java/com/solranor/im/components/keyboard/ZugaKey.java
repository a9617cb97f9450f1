package com.solranor.im.components.keyboard;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.content.res.XmlResourceParser;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.util.Xml;
import android.view.MotionEvent;
import android.view.View;
import android.widget.PopupWindow;

import com.solranor.im.Styleables;
import com.solranor.ime.keyboard.Key.KeyPopup;

import java.util.ArrayList;
import java.util.List;

/**
 * One key of the older ZugaKeyboard, a view of its own: it draws its label or icon and sends its
 * code to the keyboard when released; a repeatable key sends it at once and then every 100 ms
 * while held (ZugaKey$1); a key with PopKeys, on a keyboard with popups on, shows them when held
 * (ZugaKeyPopupView), and a slide picks the one sent. Attributes come from the ZugaKey element (Styleables.ZugaKeyboard),
 * defaults from its row and keyboard.
 */
public class ZugaKey extends View {
    private static final long REPEAT_START_MS = 400;

    KeyboardListener keyListener;
    int keyCode;
    Handler repeatHandler = new Handler();
    private final Runnable repeater = new ZugaKey$1(this);
    private String label;
    private Drawable icon;
    private final Drawable normalIcon;
    private final Drawable shiftIcon;
    private final boolean repeatable;
    private final int space;
    private final int baseWidth;
    private int defaultWidth;
    private final int defaultHeight;
    private int defaultX;
    private int defaultY;
    private final ZugaKeyboard keyboard;
    private final List<KeyPopup> popupKeys = new ArrayList<>();
    private final Runnable popupShower = this::showPopup;
    private PopupWindow popup;
    private ZugaKeyPopupView popupView;
    private float popupX;
    private final TextPaint textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);

    public ZugaKey(Context context, KeyRow row, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        keyboard = row.parent;
        TypedArray a = context.getResources().obtainAttributes(attrs, Styleables.ZugaKeyboard);
        keyCode = a.getInt(6, 0);
        label = a.getString(7);
        if (label == null) {
            label = keyCode > 0 ? new String(Character.toChars(keyCode)) : "";
        }
        icon = a.getDrawable(10);
        normalIcon = icon;
        baseWidth = ZugaKeyboard.readDimension(a, 2, keyboard.screenWidth, row.defaultWidth);
        defaultWidth = baseWidth;
        defaultHeight = ZugaKeyboard.readDimension(a, 3, keyboard.screenHeight, row.defaultHeight);
        int background = a.getResourceId(11, keyboard.keyBackgroundRes);
        space = ZugaKeyboard.readDimension(a, 4, keyboard.screenWidth, row.horizontalGap);
        shiftIcon = a.getDrawable(18);
        textPaint.setColor(a.getColor(0, keyboard.textColor));
        textPaint.setTextSize(a.getDimensionPixelSize(1, keyboard.textSize));
        repeatable = a.getBoolean(8, keyboard.repeatable);
        a.recycle();
        if (background != 0) {
            setBackgroundResource(background);
        }
    }

    /**
     * A PopKey element inside this key: one more text of its popup.
     */
    void parsePopKey(Resources res, XmlResourceParser parser) {
        TypedArray a = res.obtainAttributes(Xml.asAttributeSet(parser), Styleables.ZugaKeyboard);
        int popCode = a.getInt(6, 0);
        String popLabel = a.getString(7);
        a.recycle();
        if (popLabel == null) {
            popLabel = popCode > 0 ? new String(Character.toChars(popCode)) : "";
        }
        popupKeys.add(new KeyPopup(popCode, popLabel, 1));
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                setPressed(true);
                if (repeatable) {
                    keyListener.onKey(keyCode);
                    repeatHandler.postDelayed(repeater, REPEAT_START_MS);
                } else if (keyboard.popupEnabled && !popupKeys.isEmpty()) {
                    popupX = event.getX();
                    repeatHandler.postDelayed(popupShower, REPEAT_START_MS);
                }
                return true;
            case MotionEvent.ACTION_MOVE:
                if (popup != null && popup.isShowing() && getWidth() > 0) {
                    int delta = (int) ((event.getX() - popupX) / getWidth());
                    if (delta != 0) {
                        popupView.setIndex(delta);
                        popupX += delta * getWidth();
                    }
                }
                return true;
            case MotionEvent.ACTION_UP:
                setPressed(false);
                repeatHandler.removeCallbacks(repeater);
                repeatHandler.removeCallbacks(popupShower);
                if (popup != null && popup.isShowing()) {
                    popup.dismiss();
                    if (keyListener != null) {
                        keyListener.onKey(popupView.getCurrentSelection().code);
                    }
                } else if (!repeatable && keyListener != null
                        && event.getX() >= 0 && event.getX() < getWidth()
                        && event.getY() >= 0 && event.getY() < getHeight()) {
                    keyListener.onKey(keyCode);
                }
                return true;
            case MotionEvent.ACTION_CANCEL:
                setPressed(false);
                repeatHandler.removeCallbacks(repeater);
                repeatHandler.removeCallbacks(popupShower);
                if (popup != null) {
                    popup.dismiss();
                }
                return true;
        }
        return true;
    }

    /**
     * The pop keys in a row just above the key, the first one selected.
     */
    private void showPopup() {
        popupView = new ZugaKeyPopupView(getContext());
        popupView.setKeySize(getWidth(), getHeight());
        popupView.setItems(true, popupKeys.toArray(new KeyPopup[0]));
        popupView.setTextColor(keyboard.popupTextColor);
        popupView.setTextSize(keyboard.popupTextSize);
        popupView.setHighLightColor(0x552F7CF6);
        popup = new PopupWindow(popupView, getWidth() * popupKeys.size(), getHeight());
        popup.showAsDropDown(this, 0, -2 * getHeight());
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(defaultWidth, defaultHeight);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (icon != null) {
            int size = Math.min(getWidth(), getHeight()) / 2;
            int left = (getWidth() - size) / 2;
            int top = (getHeight() - size) / 2;
            icon.setBounds(left, top, left + size, top + size);
            icon.draw(canvas);
        } else {
            Paint.FontMetrics metrics = textPaint.getFontMetrics();
            canvas.drawText(label, (getWidth() - textPaint.measureText(label)) / 2,
                    getHeight() / 2f - (metrics.ascent + metrics.descent) / 2, textPaint);
        }
    }

    /**
     * A shift key shows that shift is on: selected, with its shifted icon if it has one.
     */
    void setShifted(boolean shifted) {
        setSelected(shifted);
        if (shiftIcon != null) {
            icon = shifted ? shiftIcon : normalIcon;
        }
        invalidate();
    }

    /**
     * A one-letter Latin label follows the shift state.
     */
    void onShiftChanged(boolean shifted) {
        if (label.matches("[a-zA-Z]")) {
            label = shifted ? label.toUpperCase() : label.toLowerCase();
            invalidate();
        }
    }

    void setScaleFactor(float scale) {
        defaultWidth = Math.round(baseWidth * scale);
        requestLayout();
    }

    void setIcon(Drawable icon) {
        this.icon = icon;
        invalidate();
    }

    void setZugaKeyListener(KeyboardListener listener) {
        this.keyListener = listener;
    }

    int getCode() {
        return keyCode;
    }

    int getSpace() {
        return space;
    }

    int getDefaultWidth() {
        return defaultWidth;
    }

    int getDefaultHeight() {
        return defaultHeight;
    }

    int getDefaultX() {
        return defaultX;
    }

    int getDefaultY() {
        return defaultY;
    }

    void setDefaultX(int x) {
        defaultX = x;
    }

    void setDefaultY(int y) {
        defaultY = y;
    }
}
