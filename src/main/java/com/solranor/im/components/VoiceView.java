/*
 * Custom view that draws a centered icon over a background drawable, with a pie-shaped progress
 * wedge and a translucent circle whose radius can pulse. Callers set the state to pick the idle or
 * active icon set, feed progress through setCurrentProcess, and call animateToRadius to make the
 * circle jump out and ease back. onSizeChanged sets the largest radius allowed, and each setter
 * invalidates so that onDraw repaints from the shared fields.
 */
package com.solranor.im.components;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Keep;
import androidx.core.content.ContextCompat;

import com.solranor.im.R;
import com.solranor.im.utils.DensityUtils;

/**
 * Voice View.
 */

public class VoiceView extends View {
	public static final int STATE_IDLE = 0;
	/**
	 * Any state other than these two constants makes onDraw paint only the pulse circle.
	 */
	public static final int STATE_ACTIVE = 2;
	/**
	 * Measured in raw pixels, not dp: the icon bitmap fills a 120px square and the background
	 * drawable and arc fill a 240px square.
	 */
	private static final int ICON_HALF_SIZE = 60;
	private int state = STATE_ACTIVE;

	private RectF arcBounds;
	private RectF iconBounds;

	private Drawable idleDrawable;
	private Drawable activeDrawable;

	private AnimatorSet radiusAnimator = new AnimatorSet();

	private Paint arcPaint;
	private Paint circlePaint;
	private Bitmap idleBitmap;
	private Bitmap activeBitmap;

	private float minRadius;
	/**
	 * Set in onSizeChanged to half the shorter side, and stays 0 until the first layout.
	 */
	private float maxRadius;
	/**
	 * Fraction of a full turn that the progress wedge covers.
	 */
	private float currentProcess;
	private float currentRadius;

	public VoiceView( Context context) {
		this(context, null);
	}

	public VoiceView( Context context,  AttributeSet attrs) {
		super(context, attrs);
		initResources(context);
	}

	/**
	 * Init resources.
	 */
	private void initResources( Context context) {
		idleBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.f);
		idleDrawable = ContextCompat.getDrawable(context, R.drawable.h);

		activeDrawable = ContextCompat.getDrawable(context, R.drawable.mh);
		activeBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.g);

		circlePaint = new Paint();
		circlePaint.setAntiAlias(true);
		circlePaint.setColor(Color.argb(150, 219, 219, 219));

		// Resting radius of the pulse circle, half of 68dp in pixels; the circle is hidden at this
		// radius.
		minRadius = DensityUtils.dpToPx(context,68) / 2;
		currentRadius = minRadius;

		iconBounds = new RectF();

		arcPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		arcPaint.setColor(Color.parseColor("#40000000"));
		arcBounds = new RectF();
	}

	public void animateToRadius(float targetRadius) {
		// only grow; the target is clamped to [minRadius, maxRadius]
		if (targetRadius <= currentRadius) {
			return;
		}
		if (targetRadius > maxRadius) {
			targetRadius = maxRadius;
		} else if (targetRadius < minRadius) {
			targetRadius = minRadius;
		}
		if (targetRadius == currentRadius) {
			return;
		}

		// The same AnimatorSet is reused, so a running pulse is cancelled before the new sequence
		// replaces it.
		if (radiusAnimator.isRunning()) {
			radiusAnimator.cancel();
		}

		// The radius grows quickly to the target and then shrinks slowly back to rest. For
		// example, with minRadius 100 and maxRadius 300, a target of 400 is clamped to 300: the
		// radius goes from 100 to 300 in 50 ms, then from 300 to 100 in 800 ms.
		radiusAnimator.playSequentially(
				ObjectAnimator
						.ofFloat(this, "CurrentRadius", getCurrentRadius(), targetRadius)
						.setDuration(50),
				ObjectAnimator.ofFloat(this, "CurrentRadius", targetRadius, minRadius)
						.setDuration(800)
		);
		radiusAnimator.start();
	}

	public float getCurrentRadius() {
		return currentRadius;
	}

	@Override
	protected void onDraw( Canvas canvas) {
		super.onDraw(canvas);

		int width = getWidth();
		int height = getHeight();

		int halfWidth = width / 2;
		int halfHeight = height / 2;

		// At minRadius or below, no circle is drawn, so the circle only shows during a pulse.
		if (currentRadius > minRadius) {
			canvas.drawCircle(halfWidth, halfHeight, currentRadius, circlePaint);
		}

		iconBounds.left = halfWidth - ICON_HALF_SIZE;
		iconBounds.right = halfWidth + ICON_HALF_SIZE;
		iconBounds.top = halfHeight - ICON_HALF_SIZE;
		iconBounds.bottom = halfHeight + ICON_HALF_SIZE;

		arcBounds.set(
				halfWidth - 2 * ICON_HALF_SIZE,
				halfHeight - 2 * ICON_HALF_SIZE,
				halfWidth + 2 * ICON_HALF_SIZE,
				halfHeight + 2 * ICON_HALF_SIZE
		);

		switch (state) {
			case STATE_IDLE:
				idleDrawable.setBounds(
						halfWidth - 2 * ICON_HALF_SIZE,
						halfHeight - 2 * ICON_HALF_SIZE,
						halfWidth + 2 * ICON_HALF_SIZE,
						halfHeight + 2 * ICON_HALF_SIZE
				);
				idleDrawable.draw(canvas);
				// The wedge starts at 270 degrees (12 o'clock) and sweeps clockwise, and useCenter
				// makes it a pie slice. A currentProcess of 0.25 gives a 90-degree quarter.
				canvas.drawArc(arcBounds, 270, 360 * currentProcess, true, arcPaint);
				canvas.drawBitmap(idleBitmap, null, iconBounds, null);
				break;
			case STATE_ACTIVE:
				activeDrawable.setBounds(
						halfWidth - 2 * ICON_HALF_SIZE,
						halfHeight - 2 * ICON_HALF_SIZE,
						halfWidth + 2 * ICON_HALF_SIZE,
						halfHeight + 2 * ICON_HALF_SIZE
				);
				activeDrawable.draw(canvas);
				canvas.drawArc(arcBounds, 270, 360 * currentProcess, true, arcPaint);
				canvas.drawBitmap(activeBitmap, null, iconBounds, null);
				break;
		}
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		// Integer division: a 301x400 view gives a maxRadius of 150.
		maxRadius = Math.min(w, h) / 2;
	}

	public void setCurrentProcess(float currentProcess) {
		this.currentProcess = currentProcess;
		invalidate();
	}

	@Keep
	public void setCurrentRadius(float currentRadius) {
		this.currentRadius = currentRadius;
		invalidate();
	}

	public void setState(int state) {
		this.state = state;
		invalidate();
	}
}
