/*
 * A cut frame held as a centre and a size. Touch down picks a corner or the inside. Touch moves
 * then either resize the frame from that corner, keeping the opposite corner fixed, or move it.
 * draw dims the rest of the view and outlines the frame with corner dots. onTouchDown must come
 * before onTouchMove, since it sets the grabbed corner and the last point.
 */
package com.solranor.imageedit.items;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.MotionEvent;

/**
 * The cut frame: outside it is dimmed, its edge and corners drawn. A touch on a corner resizes it
 * from that corner (never below a minimum size), a touch inside moves it.
 */
public class CutterItem extends CanvasItem {
    private final Paint dimPaint = new Paint();
    private final float handle;
    private final float minSize;
    /**
     * -1 while no corner is held; otherwise an index into corners().
     */
    private int grabbedCorner = -1;
    private boolean moving;
    private float lastX;
    private float lastY;

    public CutterItem(Context context, float centerX, float centerY, float width, float height) {
        this.centerX = centerX;
        this.centerY = centerY;
        this.width = width;
        this.height = height;
        float density = context.getResources().getDisplayMetrics().density;
        // The corner touch radius and the smallest side, given in density-independent units and
        // scaled to pixels.
        handle = 24 * density;
        minSize = 48 * density;
        dimPaint.setColor(0x99000000);
        paint.setColor(Color.WHITE);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(2 * density);
    }

    /**
     * Whether the touch took a corner or the frame.
     */
    public boolean onTouchDown(MotionEvent event) {
        float x = event.getX();
        float y = event.getY();
        lastX = x;
        lastY = y;
        grabbedCorner = -1;
        moving = false;
        float[][] corners = corners();
        // Corners are tried before the inside, so a touch near a corner resizes rather than moves.
        // Where two corners are both within reach, the lower index wins.
        for (int i = 0; i < 4; i++) {
            if (Math.abs(x - corners[i][0]) <= handle && Math.abs(y - corners[i][1]) <= handle) {
                grabbedCorner = i;
                return true;
            }
        }
        if (Math.abs(x - centerX) <= width / 2f && Math.abs(y - centerY) <= height / 2f) {
            moving = true;
            return true;
        }
        return false;
    }

    public void onTouchMove(MotionEvent event) {
        float x = event.getX();
        float y = event.getY();
        if (moving) {
            centerX += x - lastX;
            centerY += y - lastY;
        } else if (grabbedCorner >= 0) {
            float[][] corners = corners();
            // Example: a frame at centre (100,100), 100 by 100, with corner 3 grabbed, so (50,50)
            // stays fixed. A finger at (250,200) gives width 200, height 150 and centre (150,125).
            float fixedX = corners[3 - grabbedCorner][0];
            float fixedY = corners[3 - grabbedCorner][1];
            // Absolute distances, together with the grabbed corner's old side (signum), keep the
            // frame on its side of the fixed corner when the finger crosses it.
            float newWidth = Math.max(minSize, Math.abs(x - fixedX));
            float newHeight = Math.max(minSize, Math.abs(y - fixedY));
            centerX = fixedX + Math.signum(corners[grabbedCorner][0] - fixedX) * newWidth / 2f;
            centerY = fixedY + Math.signum(corners[grabbedCorner][1] - fixedY) * newHeight / 2f;
            width = newWidth;
            height = newHeight;
        }
        lastX = x;
        lastY = y;
    }

    /** Left-top, right-top, left-bottom, right-bottom: corner 3 - i is opposite corner i. */
    private float[][] corners() {
        float l = centerX - width / 2f;
        float t = centerY - height / 2f;
        float r = centerX + width / 2f;
        float b = centerY + height / 2f;
        return new float[][]{{l, t}, {r, t}, {l, b}, {r, b}};
    }

    @Override
    public void draw(Canvas canvas) {
        coverOutside(canvas, dimPaint);
        canvas.drawRect(centerX - width / 2f, centerY - height / 2f, centerX + width / 2f, centerY + height / 2f, paint);
        for (float[] corner : corners()) {
            canvas.drawCircle(corner[0], corner[1], handle / 3f, paint);
        }
    }
}
