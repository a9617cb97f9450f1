/*
 * Draws a vertical bar: a gray track over the whole canvas and a blue fill rising from the bottom
 * by the percentage given to setProgress, which invalidates to redraw.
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

public class VerticalProgressView extends View {
  private float progress;
  private int emptyColor = Color.parseColor("#cccccc");
  private int progressColor = Color.parseColor("#3d6891");

  private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
  private RectF bounds;

  public VerticalProgressView(Context context) {
    this(context, null);
  }

  public VerticalProgressView(Context context, @Nullable AttributeSet attrs) {
    this(context, attrs, 0);
  }

  public VerticalProgressView(Context context, @Nullable AttributeSet attrs, int st) {
    super(context, attrs, st);
    paint.setStyle(Paint.Style.FILL);
    bounds = new RectF();
  }

  public void setProgress(float progress) {
    this.progress = progress;
    invalidate();
  }

  @Override
  public void onDraw(Canvas canvas) {
    // For h = 200 and progress 25 the fill's top is 200 - 0.25 * 200 = 150, covering the bottom 50
    // pixels.
    int w = canvas.getWidth();
    int h = canvas.getHeight();
    // One paint is reused, so the track is drawn first and the fill is painted over it after the
    // color switch.
    paint.setColor(emptyColor);
    canvas.drawRect(0, 0, w, h, paint);
    paint.setColor(progressColor);
    // Fill from the bottom up; progress is a percentage.
    canvas.drawRect(0, h - progress / 100.f * h, w, h, paint);
  }
}
