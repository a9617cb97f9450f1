/*
 * Builds one navigation tab from an inflated layout that holds an icon and an unread badge. The
 * icon's background comes from the element's android:src attribute. Calls for selection, unread
 * count and visibility go to the icon or the badge.
 */
package com.solranor.im.components;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.solranor.im.R;
import com.solranor.im.parser.NotificationValue;
import com.solranor.im.utils.ViewUtils2;

public class NavigatorButton extends RelativeLayout {
    private ImageView iconView;
    private BadgeView badgeView;

    public NavigatorButton(Context context) {
        this(context, null);
    }


    public NavigatorButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.P3, this);
        iconView = findViewById(R.id.f3);
        badgeView = (BadgeView)findViewById(R.id.Pa);

        if(attrs != null) {
            // Reads android:src into the icon's background, not its image, which leaves
            // setImageResource to setIcon. If the attribute is absent, getDrawable returns null
            // and the background is cleared.
            TypedArray a = context.obtainStyledAttributes(attrs, new int[]{
                    android.R.attr.src
            });
            iconView.setBackground(a.getDrawable(0));
            a.recycle();
        }
    }

    public void setIcon(int iconRes) {
        iconView.setImageResource(iconRes);
    }

    @Override
    public void setSelected(boolean selected) {
        iconView.setSelected(selected);
    }

    public void setUnread(NotificationValue unread) {
        badgeView.setCount(unread);
    }

    public void setVisible(boolean isVisible) {
        // Affects only the badge; INVISIBLE keeps its layout space, so the icon does not shift.
        ViewUtils2.setVisibility(badgeView, isVisible ? VISIBLE : INVISIBLE);
    }
}
