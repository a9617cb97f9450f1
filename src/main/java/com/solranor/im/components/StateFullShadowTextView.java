/*
 * A TextView whose shadow color follows its drawable state. The constructor reads a ColorStateList
 * and the shadow radius and offsets. drawableStateChanged picks the color for the current state,
 * and the overridden setShadowLayer keeps the last radius and offsets so a state change can
 * reapply them with only the color changed.
 */
package com.solranor.im.components;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.TextView;

import com.solranor.widgets.R;

public class StateFullShadowTextView extends TextView {
    private ColorStateList shadowColors;
    private float shadowRadius;
    private float shadowDx;
    private float shadowDy;

    public StateFullShadowTextView(Context context) {
        this(context, null);
    }

    public StateFullShadowTextView(Context context, AttributeSet attrs) {
        this(context, attrs, R.attr.c);
    }

    public StateFullShadowTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray ta = context.obtainStyledAttributes(attrs, com.solranor.im.R.styleable.y0, defStyleAttr, 0);
        shadowColors = ta.getColorStateList(com.solranor.im.R.styleable.y0_stateShadowColor);
        // Going through the overridden setShadowLayer stores the radius and offsets in the fields.
        // With no color list the shadow color is 0, which is fully transparent.
        setShadowLayer(ta.getFloat(com.solranor.im.R.styleable.y0_shadowRadius, 0f),
                ta.getFloat(com.solranor.im.R.styleable.y0_shadowDx, 0f),
                ta.getFloat(com.solranor.im.R.styleable.y0_shadowDy, 0f),
                shadowColors == null ? 0 : shadowColors.getColorForState(getDrawableState(), 0));
        ta.recycle();
    }

    @Override
    protected void drawableStateChanged() {
        super.drawableStateChanged();

        // A list that is not stateful holds one color, which the constructor has already applied,
        // so only stateful lists need reapplying. 0 is used when no state entry matches.
        if (shadowColors != null && shadowColors.isStateful()) {
            int color = shadowColors.getColorForState(getDrawableState(), 0);
            setShadowLayer(shadowRadius, shadowDx, shadowDy, color);
        }
    }

    @Override
    public void setSelected(boolean selected) {
        super.setSelected(selected);
    }

    @Override
    public void setShadowLayer(float radius, float dx, float dy, int color) {
        this.shadowRadius = radius;
        this.shadowDx = dx;
        this.shadowDy = dy;
        super.setShadowLayer(radius, dx, dy, color);
    }
}
