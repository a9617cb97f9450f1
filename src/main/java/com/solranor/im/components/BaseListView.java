/*
 * HorizontalListView whose constructors all chain to the three-argument one, which removes the
 * divider between items.
 */
package com.solranor.im.components;

import android.content.Context;
import android.util.AttributeSet;

import com.solranor.horizontalrefreshlayout.HorizontalListView;

public class BaseListView extends HorizontalListView {
    public BaseListView(Context context) {
        this(context, null);
    }

    public BaseListView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BaseListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        removeDivider();
    }
}
