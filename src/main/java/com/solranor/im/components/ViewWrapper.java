/*
 * Wraps a View so its layout width and height can be read and set as plain int properties, with
 * each setter requesting a new layout. Padding is collected one side at a time and applied all at
 * once. @Keep keeps these setters through code shrinking so they can still be found by name.
 */
package com.solranor.im.components;

import android.view.View;

import androidx.annotation.Keep;

public class ViewWrapper {
    private final View view;
    private int paddingLeft,paddingTop,paddingRight,paddingBottom;

    public ViewWrapper(View target) {
        view = target;
    }

    public int getHeight() {
        // Reads the layout params value, which may be MATCH_PARENT or WRAP_CONTENT, not the
        // measured size.
        return view.getLayoutParams().height;
    }

    public int getWidth() {
        return view.getLayoutParams().width;
    }


    @Keep
    public void setHeight(int height) {
        view.getLayoutParams().height = height;
        view.requestLayout();
    }

    @Keep
    public void setWidth(int width) {
        view.getLayoutParams().width = width;
        view.requestLayout();
    }

    @Keep
    public void setPadding(int padding) {
        // Applies the four values stored by the per-side setters below, so call those first.
        view.setPadding(paddingLeft,paddingTop,paddingRight,paddingBottom);
    }

    @Keep
    public void setPaddingLeft(int padding) {
        // The per-side setters only store their value. Nothing changes on screen until setPadding
        // runs.
        this.paddingLeft = padding;
    }

    @Keep
    public void setPaddingTop(int padding){
        this.paddingTop = padding;
    }

    @Keep
    public void setPaddingRight(int padding){
        this.paddingRight = padding;
    }

    @Keep
    public void setPaddingBottom(int padding){
        this.paddingBottom = padding;
    }
}
