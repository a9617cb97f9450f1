/*
 * Inflates a layout holding one label and shows an icon to the left of the label's text. The label
 * is looked up in the constructor, which setIconAndText relies on.
 */
package com.solranor.im.components;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.solranor.im.R;
import com.solranor.im.utils.DensityUtils;

public class IconCountHorizontal extends FrameLayout {
    private TextView label;
    private int iconSize = 26;

    public void setIconAndText(int bg, int iconResId, String text) {
        this.setBackgroundResource(bg);
        Drawable icon = getContext().getResources().getDrawable(iconResId);
        // iconSize is in dp and converted on each call, e.g. 26 dp becomes 52 px at density 2.
        // setCompoundDrawables draws with the drawable's own bounds, so they are set first.
        int targetSize = DensityUtils.dp2px(getContext(), iconSize);
        icon.setBounds(0, 0, targetSize, targetSize);
        label.setCompoundDrawables(icon, null, null, null);
        label.setCompoundDrawablePadding(10);
        label.setText(text);
    }

    public IconCountHorizontal(Context context) {
        this(context, null);
    }

    public IconCountHorizontal(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public IconCountHorizontal(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        LayoutInflater.from(context).inflate(R.layout.Q4, this);
        label = findViewById(R.id.L2);
    }
}
