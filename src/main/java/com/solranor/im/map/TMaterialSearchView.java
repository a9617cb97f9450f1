package com.solranor.im.map;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * The search box over the Tencent map screen's layout; the layout only holds it.
 */
public class TMaterialSearchView extends FrameLayout {

    public TMaterialSearchView(Context context) {
        super(context);
    }

    public TMaterialSearchView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TMaterialSearchView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
