/*
 * Camera overlay for barcode scanning. It darkens the whole view, cuts a rounded square window in
 * the middle, outlines that window and moves a tiled laser line down it. The window is recomputed
 * from the view size in updateFramingRect, which also rebuilds the shared outline path and
 * notifies an optional listener; onDraw uses that rect and path and skips drawing until they
 * exist. Each drawLaser call schedules the next redraw, so the laser keeps animating for as long
 * as the view is drawn.
 */
package com.solranor.im.components;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.solranor.im.R;
import com.solranor.im.ZugaIM;
import com.solranor.im.utils.DensityUtils;

import me.dm7.barcodescanner.core.IViewFinder;

/**
 * This view is overlaid on top of the camera preview. It adds the viewfinder rectangle and partial
 * transparency outside of it, as well as the laser scanner animation.
 *
 */
public class ZGFinderView extends View implements IViewFinder {

	/**
	 * Smallest side length in pixels for the scan window.
	 */
	public static final int MIN_SIZE = 240;

	private static final float SIZE_RATIO = 0.75f;
	private static final int MAX_SIZE = 810;
	private static final int INVALIDATE_PADDING = 10;
	private static final long ANIMATION_DELAY = 20L;

	private static final int[] SCAN_ALPHAS = {0, 64, 128, 192, 255, 192, 128, 64};
	/**
	 * Corner radius of the scan window, 20dp in pixels, taken from the application context when
	 * the class loads.
	 */
	private static final int CORNER_RADIUS = DensityUtils.dpToPx(ZugaIM.getInstance(), 20.0F);

	private final Bitmap laserBitmap = BitmapFactory.decodeResource(
		ZugaIM.getInstance().getResources(),
		R.drawable.tf);
	/**
	 * Zero means the laser has not been placed yet; drawLaser then moves it to the top of the
	 * window.
	 */
	private int scanLineY = 0;
	private Rect framingRect;
	private int unusedCounter;
	private FramingRectListener framingListener;

	private Path framingPath;
	protected Paint fillPaint;
	protected Paint clearPaint;
	protected Paint strokePaint;

	protected int cornerLength;

	public ZGFinderView(Context context) {
		super(context);
		initPaints(context);
	}

	public ZGFinderView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initPaints(context);
	}

	/**
	 * The compound assignment multiplies in float and narrows back to int, dropping the fraction.
	 * For example, a scale of 0.75 on 1080 gives 810; on 300 it gives 225, which the minimum of
	 * 240 raises to 240.
	 */
	public static int clampScaled(float scale, int value, int min, int max) {
		value *= scale;
		if (value < min) {
			return min;
		} else if (value > max) {
			return max;
		}
		return value;
	}

	public interface FramingRectListener {
		void onFramingRectChanged(Rect rect);
	}

	private void initPaints(Context context) {
		int fillColor = ContextCompat.getColor(context, R.color.x0);
		int clearColor = ContextCompat.getColor(context, R.color.y0);
		int strokeColor = ContextCompat.getColor(context, R.color.z0);

		fillPaint = new Paint();
		fillPaint.setColor(fillColor);
		fillPaint.setStyle(Paint.Style.FILL);

		clearPaint = new Paint();
		clearPaint.setColor(clearColor);

		strokePaint = new Paint();
		strokePaint.setColor(strokeColor);
		strokePaint.setStyle(Paint.Style.STROKE);
		strokePaint.setStrokeWidth(4);
		cornerLength = 22;
	}

	/**
	 * Builds the window outline clockwise as a rounded rectangle. The path starts on the left edge
	 * one radius below the top, and each arcTo joins its quarter circle to the current point with
	 * a straight line; close() then adds the left edge. framingRect must be set before this runs.
	 */
	private void buildFramingPath() {
		framingPath = new Path();
		framingPath.moveTo(framingRect.left, framingRect.top + CORNER_RADIUS);
		//left top
		int radius = CORNER_RADIUS;

		framingPath.arcTo(
			new RectF(framingRect.left, framingRect.top,
				framingRect.left + radius * 2, framingRect.top + radius * 2),
			180,
			90);

		//top right
		framingPath.lineTo(framingRect.right - radius, framingRect.top);
		framingPath.arcTo(new RectF(
				framingRect.right - radius * 2,
				framingRect.top, framingRect.right,
				framingRect.top + radius * 2),
			270,
			90);

		//bottom right
		framingPath.lineTo(framingRect.right, framingRect.bottom - radius);

		framingPath.arcTo(new RectF(framingRect.right - radius * 2,
				framingRect.bottom - radius * 2,
				framingRect.right,
				framingRect.bottom),
			0,
			90);

		//bottom left
		framingPath.lineTo(framingRect.left + radius, framingRect.bottom);
		framingPath.arcTo(
			new RectF(
				framingRect.left, framingRect.bottom - radius * 2,
				framingRect.left + radius * 2,
				framingRect.bottom),
			90,
			90);

		framingPath.close();
	}

	@Override
	public void setupViewFinder() {
		this.updateFramingRect();
		this.invalidate();
	}

	/**
	 * Tiles the laser bitmap across the window and centers any leftover width. For example, a
	 * 540px window with a 100px bitmap draws 5 tiles starting 20px in from the left. A bitmap
	 * wider than the window draws nothing.
	 */
	public void drawLaser(Canvas canvas) {
		if (scanLineY == 0) {
			scanLineY = framingRect.top;
		}

		int w = laserBitmap.getWidth();
		int count = framingRect.width()/w;
		int offset = framingRect.width()-w * count;

		offset/=2;
		if (offset<0) {
			offset = 0;
		}

		for(int i=0;i<count;i++) {
			canvas.drawBitmap(laserBitmap, framingRect.left+offset+i*w,
				scanLineY,
				fillPaint);

		}
		// The laser moves 5px per frame and wraps to the top once its bitmap would reach the
		// bottom corner area.
		scanLineY += 5;
		if (scanLineY > framingRect.bottom - laserBitmap.getHeight() - CORNER_RADIUS) {
			scanLineY = framingRect.top;
		}

		// Only the padded window area is invalidated, 20 ms later, which keeps onDraw and this
		// method repeating.
		postInvalidateDelayed(ANIMATION_DELAY,
			framingRect.left - INVALIDATE_PADDING,
			framingRect.top - INVALIDATE_PADDING,
			framingRect.right + INVALIDATE_PADDING,
			framingRect.bottom + INVALIDATE_PADDING);
	}

	public void drawBorder(Canvas cunvas) {
		cunvas.drawPath(framingPath, strokePaint);
	}

	public void drawMask(Canvas canvas) {
		// The paint still holds DST_OUT from the previous frame. Without this reset, the full-view
		// rect would erase the view instead of filling it.
		clearPaint.setXfermode(null);

		canvas.drawRect(0, 0, getMeasuredWidth(), getMeasuredHeight(), clearPaint);

		// DST_OUT removes the mask wherever the path is drawn, leaving the rounded window
		// uncovered.
		clearPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));
		canvas.drawPath(framingPath, clearPaint);
	}

	@Override
	public Rect getFramingRect() {
		return framingRect;
	}

	/**
	 * Makes a square window centered in the view, with its side set to 75% of the width and
	 * clamped to 240 to 810px. For example, a 1080x1920 view gives an 810px side at left 135 and
	 * top 555.
	 */
	public synchronized void updateFramingRect() {
		Point point = new Point(getWidth(), getHeight());
		int width = clampScaled(SIZE_RATIO, point.x, MIN_SIZE, MAX_SIZE);
		int height = width;

		int leftOffset = (point.x - width) / 2;
		int topOffset = (point.y - height) / 2;
		framingRect = new Rect(leftOffset, topOffset,
			leftOffset + width,
			topOffset + height);

		buildFramingPath();

		if (framingListener != null) {
			framingListener.onFramingRectChanged(framingRect);
		}
	}

	@Override
	public void onDraw(Canvas canvas) {
		if (framingRect == null) {
			// 框没有初始化
			return;
		}
		// 绘制但是不绘制中间的部分
		drawMask(canvas);
		drawBorder(canvas);
		drawLaser(canvas);
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		// Runs on every resize, so the window and path follow the new size before the next draw.
		updateFramingRect();
	}

	//below methods have no real use
	@Override
	public void setLaserEnabled(boolean isLaserEnabled) {

	}

	@Override
	public void setBorderColor(int borderColor) {

	}

	@Override
	public void setMaskColor(int maskColor) {

	}

	@Override
	public void setBorderStrokeWidth(int borderStrokeWidth) {

	}

	@Override
	public void setBorderLineLength(int borderLineLength) {
	}

	@Override
	public void setBorderCornerRounded(boolean isBorderCornersRounded) {

	}

	@Override
	public void setBorderAlpha(float alpha) {

	}

	@Override
	public void setSquareViewFinder(boolean isSquareViewFinder) {

	}

	@Override
	public void setViewFinderOffset(int offset) {

	}

	@Override
	public void setLaserColor(int laserColor) {

	}

	@Override
	public void setBorderCornerRadius(int borderCornersRadius) {

	}

	/**
	 * A null listener turns off the framing notifications.
	 */
	public void setOnFramingRectChange(FramingRectListener listener) {
		this.framingListener = listener;
	}
}
