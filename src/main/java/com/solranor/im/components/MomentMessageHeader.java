/*
 * Stacks a 40dp square avatar above a count text, both added in code. The only constructor takes
 * attributes, as layout inflation supplies them.
 */
package com.solranor.im.components;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;

/**
 * The older timeline's "new messages" header (MomentFragment): the avatar of the latest sender and the count
 * of unread moment messages.
 */
public class MomentMessageHeader extends LinearLayout {
    private final ImageView headImage;
    private final TextView countText;

    public MomentMessageHeader(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        int size = (int) (40 * context.getResources().getDisplayMetrics().density);
        headImage = new ImageView(context);
        addView(headImage, new LayoutParams(size, size));
        countText = new TextView(context);
        addView(countText);
    }

    public void setHeadImg(String url) {
        // Glide loads the image asynchronously, with the request tied to the view's context.
        Glide.with(getContext()).load(url).into(headImage);
    }

    public void setMsgCount(int count) {
        // Converted to a string because setText(int) would read the count as a resource id.
        countText.setText(String.valueOf(count));
    }
}
