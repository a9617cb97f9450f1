/*
 * Draws a round check box whose checked state animates a fill growing from the centre, then
 * reveals a check drawable or text. The constructor reads colours, size and the optional drawable
 * from attributes, and init allocates two off-screen bitmaps of that size. setChecked updates the
 * state and calls applyState, which either animates the progress field through an ObjectAnimator
 * or sets it directly. onDraw turns progress into the fill and reveal geometry. Paint objects are
 * static and shared by every instance, so per-instance colours are set on them just before
 * drawing.
 */
package com.solranor.imagepicker.widget;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.drawable.Drawable;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import com.solranor.imagepicker.R;
import com.solranor.im.utils.DensityUtils;

/**
 * Circular check box with an animated check state, configured through custom attributes.
 */

public class CheckBox extends View {
    /**
     * Created by the first instance's init and reused by all later instances.
     */
    private static TextPaint textPaint;
    private static Paint backgroundPaint;
    private static Paint borderPaint;
    private static Paint clearPaint;
    private static Paint clearStrokePaint;
    /**
     * Length of each phase of the background pulse, as a fraction of checkProgress.
     */
    private static final float PHASE_THRESHOLD = 0.2f;
    private StaticLayout textLayout;
    private float textWidth;
    private float textHeight;
    private float textLeft;
    private ObjectAnimator animator;
    private boolean checked;
    private boolean attached;
    /**
     * Direction of the last animation; onDraw uses it so the pulse plays at the start of both
     * checking and unchecking.
     */
    private boolean animateForward = true;
    /**
     * Animation position from 0 (unchecked) to 1 (checked); the first half drives the fill and the
     * second half the reveal of the foreground.
     */
    private float progress;

    private int checkedColor;
    private int uncheckedColor;
    private int disabledColor;
    private int borderColor;
    private boolean drawBackground;
    private Canvas backgroundCanvas;
    private Bitmap backgroundBitmap;
    private Canvas foregroundCanvas;
    private Bitmap foregroundBitmap;
    /**
     * Vertical shift in pixels applied to the check drawable's bounds.
     */
    private int checkOffset;
    /**
     * Edge in pixels of the off-screen bitmaps; defaults to 22dp.
     */
    private int size;
    private boolean invisibleInUncheckedState;
    private Drawable checkedDrawable;
    private boolean showBorderInCheckState;

    private OnCheckedChangeListener onCheckedChangeListener;

    public CheckBox(Context context) {
        this(context, null);
    }

    public CheckBox(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CheckBox(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Falls back to the library colour resources, a white border and a 22dp size for any
        // attribute not set in XML.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.CheckBox);
        //选中时的背景颜色
        checkedColor = typedArray.getColor(R.styleable.CheckBox_checkbox_color, getResources().getColor(R.color.gallery_check_box_background_selected));
        //未选中时的背景颜色
        uncheckedColor = typedArray.getColor(R.styleable.CheckBox_unchecked_color, getResources().getColor(R.color.gallery_check_box_default_background));
        //不可用时的背景颜色
        disabledColor = typedArray.getColor(R.styleable.CheckBox_disabled_color, getResources().getColor(R.color.gallery_check_box_background_disable));
        //边框颜色
        borderColor = typedArray.getColor(R.styleable.CheckBox_border_color, 0xffffffff);
        //checkBox大小
        size = typedArray.getDimensionPixelSize(R.styleable.CheckBox_checkbox_size, DensityUtils.dp2px(22f));
        //是否在未选中状态下隐藏
        invisibleInUncheckedState = typedArray.getBoolean(R.styleable.CheckBox_invisible_in_unchecked_state, false);
        //选中状态下的图片
        checkedDrawable = typedArray.getDrawable(R.styleable.CheckBox_checked_drawable);
        //选中状态下显示边框
        showBorderInCheckState = typedArray.getBoolean(R.styleable.CheckBox_show_border_in_check_state, false);
        typedArray.recycle();
        init();
    }

    private void init() {
        // backgroundPaint serves as the marker that the shared paints exist, since all of them are
        // created together in this block.
        if (backgroundPaint == null) {
            textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
            textPaint.setColor(0xffffffff);
            textPaint.setTextSize(DensityUtils.dp2px(15f));
            backgroundPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            clearPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            clearPaint.setColor(Color.TRANSPARENT);
            clearPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
            clearStrokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            clearStrokePaint.setColor(Color.TRANSPARENT);
            clearStrokePaint.setStyle(Paint.Style.STROKE);
            clearStrokePaint.setStrokeWidth(DensityUtils.dp2px(28f));
            clearStrokePaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
            borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            borderPaint.setStyle(Paint.Style.STROKE);
            borderPaint.setStrokeWidth(DensityUtils.dp2px(1f));
        }
        // Border colour is per instance but the paint is shared, so it is set here and again in
        // onDraw before the border is drawn.
        borderPaint.setColor(borderColor);
        setDrawBackground(true);
        // Both bitmaps use the size read in the constructor and are drawn unscaled at the offset
        // onDraw computes.
        backgroundBitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_4444);
        backgroundCanvas = new Canvas(backgroundBitmap);
        foregroundBitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_4444);
        foregroundCanvas = new Canvas(foregroundBitmap);
    }

    /**
     * Also the setter ObjectAnimator calls for the "progress" property, so renaming it would break
     * the animation; each call triggers a redraw.
     */
    public void setProgress(float value) {
        progress = value;
        invalidate();
    }

    public void setDrawBackground(boolean value) {
        drawBackground = value;
    }

    public void setCheckOffset(int value) {
        checkOffset = value;
    }

    public void setSize(int value) {
        size = value;
    }

    public float getProgress() {
        return progress;
    }

    public void setNormalColor(int value) {
        checkedColor = value;
    }

    private void cancelAnimation() {
        if (animator != null) {
            animator.cancel();
        }
    }

    /**
     * With a single target value, ObjectAnimator reads the start value through getProgress, so a
     * reversal part way through carries on from the current position.
     */
    private void animateTo(boolean isChecked) {
        animateForward = isChecked;
        animator = ObjectAnimator.ofFloat(this, "progress", isChecked ? 1 : 0);
        animator.setDuration(300);
        animator.start();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        attached = true;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        attached = false;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
    }


    /**
     * Does nothing when the value is unchanged, so the listener only fires on real changes, and
     * only after the new state has been applied.
     */
    public void setChecked(boolean value, boolean animated) {
        if (value == checked) {
            return;
        }
        checked = value;
        if (!checked) {
            if (invisibleInUncheckedState) {
                setVisibility(View.INVISIBLE);
            }
        } else {
            if (invisibleInUncheckedState) {
                setVisibility(View.VISIBLE);
            }
        }
        applyState(animated);
        if (onCheckedChangeListener != null) {
            onCheckedChangeListener.onCheckedChanged(this, checked);
        }
    }

    /**
     * Animates only while attached to a window. A detached view, or a call with animated false,
     * cancels any running animation and jumps straight to 0 or 1.
     */
    public void applyState(boolean animated) {
        if (attached && animated) {
            animateTo(checked);
        } else {
            cancelAnimation();
            setProgress(checked ? 1 : 0);
        }
    }

    public boolean isChecked() {
        return checked;
    }


    @Override
    protected void onDraw(Canvas canvas) {
        if (getVisibility() != View.VISIBLE) {
            return;
        }
        // With the background turned off, an unchecked box draws nothing at all.
        if (!drawBackground && progress == 0) {
            return;
        }
        backgroundBitmap.eraseColor(Color.TRANSPARENT);
        // The size expression is int arithmetic, so the halving truncates: for a 45 px measured
        // width with no padding, rectX is 22, not 22.5.
        float rectX = (getMeasuredWidth() - getPaddingLeft() - getPaddingRight()) / 2;
        float rectY = (getMeasuredHeight() - getPaddingTop() - getPaddingBottom()) / 2;
        float r = Math.min(rectX, rectY);
        // Offsets that centre a square of side 2r inside the padded area.
        float translateX = getPaddingLeft() + rectX - r;
        float translateY = getPaddingTop() + rectY - r;

        // Splits progress into two halves. Example: progress 0.25 gives circleProgress 0.5 and
        // currentProgress 0, while progress 0.75 gives circleProgress 1 and currentProgress 0.5.
        float currentProgress = progress < 0.5f ? 0 : (progress - 0.5f) / 0.5f;
        float circleProgress = progress < 0.5f ? progress / 0.5f : 1;


        // Measured from the start of the current animation, so when unchecking (progress falling
        // from 1) the pulse still comes first.
        float checkProgress = animateForward ? progress : 1 - progress;
        float backgroundCircleRadius;

        // Example: checkProgress 0.1 and 0.3 both give r minus 1dp in pixels; from 0.4 on the
        // radius stays at r.
        if (checkProgress < PHASE_THRESHOLD) { //[0~0.2] 外圆缩小
            backgroundCircleRadius = r - DensityUtils.dp2px(2f) * checkProgress / PHASE_THRESHOLD;
        } else if (checkProgress < PHASE_THRESHOLD * 2) { //[0.2~0.4] 外圆恢复大小
            backgroundCircleRadius = r - (DensityUtils.dp2px(2f) - DensityUtils.dp2px(2f) * (checkProgress - PHASE_THRESHOLD) / PHASE_THRESHOLD);
        } else { //[0.4~1] 外圆保持原大小
            backgroundCircleRadius = r;
        }
        if (drawBackground) {
            //画底色
            backgroundPaint.setColor(uncheckedColor);
            borderPaint.setColor(borderColor);
            // Unchecked fill and border are drawn directly on the view canvas, 1dp inside the
            // pulsing radius.
            canvas.drawCircle(translateX + r, translateY + r, backgroundCircleRadius - DensityUtils.dp2px(1f), backgroundPaint);
            canvas.drawCircle(translateX + r, translateY + r, backgroundCircleRadius - DensityUtils.dp2px(1f), borderPaint);
        }
        // The fill is drawn in full, then a centred CLEAR circle of radius r times (1 -
        // circleProgress) cuts it out, so the fill grows outward as circleProgress rises. With
        // showBorderInCheckState, both circles are 1.2dp smaller so the border shows around the
        // fill.
        backgroundPaint.setColor(isEnabled() ? checkedColor : disabledColor);
        backgroundCanvas.drawCircle(r, r, showBorderInCheckState ? r - DensityUtils.dp2px(1.2f) : r, backgroundPaint);
        backgroundCanvas.drawCircle(r, r, showBorderInCheckState ? (r - DensityUtils.dp2px(1.2f)) * (1 - circleProgress) : r * (1 - circleProgress), clearPaint);
        canvas.drawBitmap(backgroundBitmap, translateX, translateY, null);

        foregroundBitmap.eraseColor(Color.TRANSPARENT);
        // Text from setText takes priority over the check drawable; only one of them is drawn.
        if (textLayout != null) {
            foregroundCanvas.save();
            foregroundCanvas.translate(r - textWidth / 2, r - textHeight / 2);
            textLayout.draw(foregroundCanvas);
            foregroundCanvas.restore();
        } else if (checkedDrawable != null) {
            int w = checkedDrawable.getIntrinsicWidth();
            int h = checkedDrawable.getIntrinsicHeight();
            // The drawable is centred using the view's measured size, then shifted down by
            // checkOffset.
            int left = (getMeasuredWidth() - w) / 2;
            int top = (getMeasuredHeight() - h) / 2;
            checkedDrawable.setBounds(left, top + checkOffset, left + w, top + h + checkOffset);
            checkedDrawable.draw(foregroundCanvas);
        }
        // Clears a ring of width r centred on radius r*currentProgress + r/2. At currentProgress 0
        // it spans 0 to r and hides the whole foreground; at 1 it spans r to 2r, outside the
        // circle of radius r, so everything shows.
        clearStrokePaint.setStrokeWidth(r);
        foregroundCanvas.drawCircle(r, r, r * currentProgress + r / 2, clearStrokePaint);
        canvas.drawBitmap(foregroundBitmap, translateX, translateY, null);
    }

    /**
     * Empty or null text returns early and keeps any earlier layout. The layout is 100dp wide, and
     * only its first line's width and height are used to centre it.
     */
    public void setText(String text) {
        if (TextUtils.isEmpty(text)) {
            return;
        }
        textLayout = new StaticLayout(text, textPaint, DensityUtils.dp2px(100f), Layout.Alignment.ALIGN_NORMAL, 1, 0, false);
        if (textLayout.getLineCount() > 0) {
            textLeft = textLayout.getLineLeft(0);
            textWidth = textLayout.getLineWidth(0);
            textHeight = textLayout.getLineBottom(0);
            invalidate();
        } else {
            textLayout = null;
        }
    }

    public void setOnCheckedChangeListener(OnCheckedChangeListener onCheckedChangeListener) {
        this.onCheckedChangeListener = onCheckedChangeListener;
    }

    public interface OnCheckedChangeListener {
        void onCheckedChanged(View view, boolean isChecked);
    }
}
