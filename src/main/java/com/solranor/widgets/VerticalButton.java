/*
 * A VerticalTextView that is built with the button default style attribute and reports its own
 * class name in accessibility events and node info, so accessibility services see a VerticalButton
 * rather than its parent type.
 */
package com.solranor.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityNodeInfo;

public class VerticalButton extends VerticalTextView {

    public VerticalButton(Context context) {
        this(context, null);
    }

    public VerticalButton(Context context, AttributeSet attrs) {
        // Falls back to the defaultButtonStyle theme attribute when the caller gives no style.
        this(context, attrs, R.attr.defaultButtonStyle);
    }

    public VerticalButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void onInitializeAccessibilityEvent(AccessibilityEvent event) {
        super.onInitializeAccessibilityEvent(event);
        event.setClassName(VerticalButton.class.getName());
    }

    @Override
    public void onInitializeAccessibilityNodeInfo(AccessibilityNodeInfo info) {
        super.onInitializeAccessibilityNodeInfo(info);
        info.setClassName(VerticalButton.class.getName());
    }

}
