/*
 * A VerticalTextView that takes its default style from the VerticalButtonStyle theme attribute and
 * reports VerticalButton as its class name in accessibility events and node info. As a result,
 * accessibility services see this class name and not the parent's.
 */
package com.solranor.ui.widget;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityNodeInfo;

import com.solranor.im.R;
import com.solranor.widgets.VerticalTextView;

public class VerticalButton extends VerticalTextView {
	public VerticalButton(Context context) {
		this(context, null);

	}

	public VerticalButton(Context context, AttributeSet attrs) {
		this(context, attrs, R.attr.VerticalButtonStyle);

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
		// The node info class name is set only on API 14 and up; older versions keep whatever the
		// superclass set.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
			info.setClassName(VerticalButton.class.getName());
		}
	}
}
