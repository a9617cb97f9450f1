/*
 * An image view that draws its content rotated by `degree` around its measured centre, saving and
 * restoring the canvas so the rotation affects only this draw.
 */
package com.solranor.video.views;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;

public class RotateImageView extends AppCompatImageView {
    private int degree = 0;

    public RotateImageView(Context context) {
        super(context);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.save();
        // The centre uses integer division, so a 101px width rotates around x 50.
        canvas.rotate(degree, getMeasuredWidth() / 2, getMeasuredHeight() / 2);
        super.onDraw(canvas);
        canvas.restore();
    }

    public RotateImageView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public RotateImageView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * The new angle takes effect at the next draw, since this setter does not itself request one.
     */
    public final void setDegree(int degree) {
        this.degree = degree;
    }
}
