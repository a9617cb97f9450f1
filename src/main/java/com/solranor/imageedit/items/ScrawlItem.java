/*
 * Keeps a stroke as a list of points in view coordinates and draws it as a round-capped path
 * through them in order. A move or scale of the picture changes the points themselves and the pen
 * width. The base class moves the centre and size alongside, so draw needs no transform of its
 * own.
 */
package com.solranor.imageedit.items;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;

import java.util.ArrayList;
import java.util.List;

/**
 * A pen stroke in one colour through the points it was drawn over; it moves and scales with the
 * picture.
 */
public class ScrawlItem extends TransformableItem {
    /**
     * Points in the order they were added; addPoint keeps the given PointF object, so later moves
     * and scales change it in place.
     */
    private final List<PointF> points = new ArrayList<>();
    private float strokeWidth = 12f;

    public ScrawlItem(int color) {
        paint.setColor(color);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeJoin(Paint.Join.ROUND);
    }

    public void addPoint(PointF point) {
        points.add(point);
    }

    /**
     * Whether the stroke goes anywhere (two points at least, not all at one spot).
     */
    public boolean hasPoints() {
        for (PointF point : points) {
            // Each point is compared with the first, so one point, or many at one spot, gives
            // false; an empty list returns false without reading index 0.
            if (point.x != points.get(0).x || point.y != points.get(0).y) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void scaleAround(float scale, float fx, float fy) {
        super.scaleAround(scale, fx, fy);
        for (PointF point : points) {
            // Same mapping the base class uses for the centre: with scale 2 about x=100, a point
            // at 150 goes to 200.
            point.set(fx - (fx - point.x) * scale, fy - (fy - point.y) * scale);
        }
        // The pen grows with the picture, so a width of 12 at scale 2 becomes 24.
        strokeWidth *= scale;
    }

    @Override
    public void moveBy(float dx, float dy) {
        super.moveBy(dx, dy);
        for (PointF point : points) {
            point.offset(dx, dy);
        }
    }

    @Override
    public void draw(Canvas canvas) {
        if (points.isEmpty()) {
            return;
        }
        Path path = new Path();
        path.moveTo(points.get(0).x, points.get(0).y);
        for (int i = 1; i < points.size(); i++) {
            path.lineTo(points.get(i).x, points.get(i).y);
        }
        // The width is set on every draw because scaling changes it after the constructor has set
        // up the paint.
        paint.setStrokeWidth(strokeWidth);
        canvas.drawPath(path, paint);
    }
}
