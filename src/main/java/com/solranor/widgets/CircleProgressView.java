/*
 * Draws a translucent pie slice growing clockwise from the top; setProgress stores a percentage
 * and invalidates, and onDraw sweeps the arc over the whole canvas.
 */
package com.solranor.widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;

public class CircleProgressView extends View {
  private float progress;
  private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
  private RectF bounds;

  public CircleProgressView(Context context) {
    this(context, null);
  }

  public CircleProgressView(Context context, @Nullable AttributeSet attrs) {
    this(context, attrs, 0);
  }

  public CircleProgressView(Context context, @Nullable AttributeSet attrs, int style) {
    super(context, attrs, style);
    // Alpha 0xaa over white lets the background show through the slice.
    paint.setColor(Color.parseColor("#aaffffff"));
    paint.setStyle(Paint.Style.FILL);
    bounds = new RectF();
  }

  public void setProgress(float progress) {
    this.progress = progress;
    invalidate();
  }

  @Override
  public void onDraw(Canvas canvas) {
    // Refit on each draw so the oval fills the canvas; a non-square view gives an elliptical
    // slice, and progress 25 sweeps 90 degrees.
    bounds.set(0, 0, canvas.getWidth(), canvas.getHeight());
    // Pie slice starting at 12 o'clock; progress is a percentage.
    canvas.drawArc(bounds, -90, progress * 360 / 100, true, paint);
  }
}
