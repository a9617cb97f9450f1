package com.solranor.keyboard;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.PopupWindow;

/**
 * The older keyboard's key popup: a window over the touched key showing its keys in a PopupList,
 * where a long press lets the finger move the selection (tracking) before it is released.
 */
public class KeyPopup extends PopupWindow {
    private final PopupList list;
    private boolean tracking;
    private int itemWidth;
    private int itemHeight;

    public KeyPopup(Context context, int backgroundColor, int accentColor) {
        super(context);
        list = new PopupList(context);
        list.setBackground(backgroundColor);
        list.setHighLightColor(accentColor);
        setContentView(list);
        setBackgroundDrawable(null);
        setClippingEnabled(false);
        setTouchable(false);
    }

    public void setKeyBackground(Drawable background) {
        list.setBackground(background);
    }

    public void setBackgroundRes(int resId) {
        list.setBackgroundResource(resId);
    }

    public void setTextColor(int color) {
        list.setTextColor(color);
    }

    /**
     * One popup key takes the size of the key it pops up from.
     */
    public void setSize(int width, int height) {
        itemWidth = width;
        itemHeight = height;
        list.setItemSize(width, height);
        list.setTextSize(height / 2f);
    }

    public void setKeys(int layout, KeyboardKey.KeyValue[] keys) {
        list.setDirection(layout);
        list.setPopups(keys);
        list.setSelection(0);
        setWidth(list.getListWidth());
        setHeight(list.getListHeight());
        if (isShowing()) {
            update(list.getListWidth(), list.getListHeight());
        }
    }

    @Override
    public void showAtLocation(View parent, int gravity, int x, int y) {
        list.setLocation(x, y);
        if (isShowing()) {
            update(x, y, -1, -1);
        } else {
            super.showAtLocation(parent, gravity, x, y);
        }
    }

    /**
     * A move of a whole key's width or height from (lastX, lastY) moves the selection one key that
     * way; false when the finger has not moved that far yet.
     */
    public boolean moveTo(float x, float y, float lastX, float lastY) {
        int stepX = itemWidth == 0 ? 0 : (int) ((x - lastX) / itemWidth);
        int stepY = itemHeight == 0 ? 0 : (int) ((y - lastY) / itemHeight);
        return list.moveSelection(Integer.signum(stepX), Integer.signum(stepY));
    }

    public KeyboardKey.KeyValue getSelected() {
        return (KeyboardKey.KeyValue) list.getCurrentSelection();
    }

    public boolean isTracking() {
        return tracking;
    }

    public void setTracking(boolean tracking) {
        this.tracking = tracking;
    }

    @Override
    public void dismiss() {
        tracking = false;
        super.dismiss();
    }
}
