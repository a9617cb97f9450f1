/*
 * The VerticalTextView counterpart of the state-following shadow view. The constructor reads a
 * ColorStateList from the E0 attribute and the radius and offsets from the widgets library's N, L
 * and M attributes, then calls setTextShadow. The setTextShadow override saves the radius and
 * offsets so drawableStateChanged can reissue the shadow with the color for the current drawable
 * state.
 */
package com.solranor.im.components;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import com.solranor.widgets.R;
import com.solranor.widgets.VerticalTextView;

public class StateFullShadowVerticalTextView extends VerticalTextView {

    private ColorStateList shadowColors;
    private float shadowRadius;
    private float shadowDx;
    private float shadowDy;

    public StateFullShadowVerticalTextView(Context context) {
        this(context, null);
    }

    public StateFullShadowVerticalTextView(Context context, AttributeSet attrs) {
        this(context, attrs, R.attr.c);
    }

    public StateFullShadowVerticalTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray ta = context.obtainStyledAttributes(attrs, com.solranor.im.R.styleable.D0, defStyleAttr, 0);
        shadowColors = ta.getColorStateList(com.solranor.im.R.styleable.E0);
        // Calling the override rather than super fills the fields that drawableStateChanged later
        // reuses. A missing color list gives color 0.
        setTextShadow(ta.getFloat(R.styleable.N, 0f),
                ta.getFloat(R.styleable.L, 0f),
                ta.getFloat(R.styleable.M, 0f),
                shadowColors == null ? 0 : shadowColors.getColorForState(getDrawableState(), 0));
        ta.recycle();
    }

    @Override
    public void setTextShadow(float radius, float dx, float dy, int color) {
        shadowRadius = radius;
        shadowDx = dx;
        shadowDy = dy;
        super.setTextShadow(radius, dx, dy, color);
    }

    @Override
    protected void drawableStateChanged() {
        super.drawableStateChanged();
        // Skipped when there is no color list or it is not stateful, because the shadow color then
        // never depends on state.
        if (shadowColors != null && shadowColors.isStateful()) {
            int color = shadowColors.getColorForState(getDrawableState(), 0);
            setTextShadow(shadowRadius, shadowDx, shadowDy, color);
        }
    }

    @Override
    public void setSelected(boolean selected) {
        super.setSelected(selected);
    }
}
