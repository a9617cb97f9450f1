/*
 * VerticalEditText whose scrollTo and scrollBy are empty, so calls to either leave the scroll
 * offset where it is.
 */
package com.solranor.im.components;

import android.content.Context;
import android.util.AttributeSet;

import com.solranor.widgets.VerticalEditText;

public class CannotScrollVerticalEditText extends VerticalEditText {
    public CannotScrollVerticalEditText(Context context) {
        super(context);
    }

    public CannotScrollVerticalEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CannotScrollVerticalEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void scrollTo(int x, int y) {
        // 禁止滚动
    }

    @Override
    public void scrollBy(int x, int y) {
        // 禁止滚动
    }
}
