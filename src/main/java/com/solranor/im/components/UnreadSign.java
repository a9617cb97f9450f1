package com.solranor.im.components;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.Gravity;

import androidx.appcompat.widget.AppCompatTextView;

import com.solranor.im.model.NoticeInfo;

/**
 * The red badge with an unread count beside a title bar button; counts over 99 show as 99+.
 */
public class UnreadSign extends AppCompatTextView {

    public UnreadSign(Context context) {
        this(context, null);
    }

    public UnreadSign(Context context, AttributeSet attrs) {
        super(context, attrs);
        GradientDrawable badge = new GradientDrawable();
        badge.setColor(Color.RED);
        badge.setCornerRadius(100f);
        setBackground(badge);
        setTextColor(Color.WHITE);
        setTextSize(10f);
        setGravity(Gravity.CENTER);
        int padding = (int) (4 * getResources().getDisplayMetrics().density);
        setPadding(padding, 0, padding, 0);
    }

    public void setData(NoticeInfo info) {
        int count = info == null ? 0 : info.getCount();
        setText(count > 99 ? "99+" : String.valueOf(count));
    }
}
