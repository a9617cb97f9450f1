/*
 * Keeps mosaic strokes as lists of points and draws each one as a thick round path. Its paint is
 * shaded by a shrunken copy of the picture stretched over the picture's frame, so the stroke shows
 * the picture in blocks. A stroke is built by startStroke, moveStroke and finishStroke, in that
 * order; cancelStroke, undo and clear drop strokes. moveBy and scaleAround move the stored points
 * and widths along with the picture, and draw rebuilds the shaders from the picture's frame on
 * each call.
 */
package com.solranor.imageedit.items;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.RectF;
import android.graphics.Shader;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * The mosaic strokes over the picture: a normal stroke paints the picture in coarse blocks, an
 * acrylic one frosted (finer blocks under a white veil). Strokes can be undone one by one or
 * cleared; they move and scale with the picture.
 */
public class MosaicLayer extends TransformableItem {

    /** A point of a stroke of one kind. */
    public abstract class Stroke {
        /**
         * Stroke classes are inner classes, so they are made through a layer instance.
         */
        final PointF point;

        Stroke(PointF point) {
            this.point = point;
        }

        abstract boolean acrylic();
    }

    public class NormalStroke extends Stroke {
        public NormalStroke(PointF point) {
            super(point);
        }

        @Override
        boolean acrylic() {
            return false;
        }
    }

    public class AcrylicStroke extends Stroke {
        public AcrylicStroke(PointF point) {
            super(point);
        }

        @Override
        boolean acrylic() {
            return true;
        }
    }

    private static class Line {
        final boolean acrylic;
        final List<PointF> points = new ArrayList<>();
        /**
         * Kept per line and scaled with the picture, so a stroke stays as wide relative to the
         * picture.
         */
        float strokeWidth;

        Line(boolean acrylic, float strokeWidth) {
            this.acrylic = acrylic;
            this.strokeWidth = strokeWidth;
        }
    }

    private final MainImage image;
    private final View view;
    private final List<Line> lines = new ArrayList<>();
    private final float strokeWidth;
    private final Paint normalPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint acrylicPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint veilPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Bitmap normalTiles;
    private final Bitmap acrylicTiles;
    private Line current;

    public MosaicLayer(Context context, MainImage image, View view) {
        this.image = image;
        this.view = view;
        strokeWidth = 24 * context.getResources().getDisplayMetrics().density;
        Bitmap source = image.getBitmap();
        // Example: a 2400 by 1600 picture gives 100 by 66 normal tiles, scaled without filtering
        // so pixels aren't blended, and 300 by 200 acrylic tiles, filtered so they blend. Math.max
        // keeps a small picture's tiles at least 1 pixel.
        normalTiles = Bitmap.createScaledBitmap(source, Math.max(1, source.getWidth() / 24), Math.max(1, source.getHeight() / 24), false);
        acrylicTiles = Bitmap.createScaledBitmap(source, Math.max(1, source.getWidth() / 8), Math.max(1, source.getHeight() / 8), true);
        for (Paint p : new Paint[]{normalPaint, acrylicPaint, veilPaint}) {
            p.setStyle(Paint.Style.STROKE);
            p.setStrokeCap(Paint.Cap.ROUND);
            p.setStrokeJoin(Paint.Join.ROUND);
        }
        veilPaint.setColor(Color.argb(96, 255, 255, 255));
    }

    public void startStroke(Stroke stroke) {
        current = new Line(stroke.acrylic(), strokeWidth);
        // The PointF is kept as given and later changed in place by moveBy and scaleAround.
        current.points.add(stroke.point);
        lines.add(current);
        view.invalidate();
    }

    public void moveStroke(Stroke stroke) {
        // Points that come after finishStroke or cancelStroke, without a new startStroke, are
        // ignored.
        if (current != null) {
            current.points.add(stroke.point);
            view.invalidate();
        }
    }

    public void finishStroke(Stroke stroke) {
        moveStroke(stroke);
        current = null;
    }

    /** Drops the stroke being drawn (a second finger came down). */
    public void cancelStroke() {
        if (current != null) {
            // Removed by identity, since Line doesn't override equals.
            lines.remove(current);
            current = null;
        }
    }

    public void undo() {
        if (!lines.isEmpty()) {
            // Removes the last line even when it is the one still being drawn.
            lines.remove(lines.size() - 1);
        }
        current = null;
    }

    public void clear() {
        lines.clear();
        current = null;
    }

    @Override
    public void scaleAround(float scale, float fx, float fy) {
        super.scaleAround(scale, fx, fy);
        for (Line line : lines) {
            for (PointF point : line.points) {
                // Each point keeps its distance from the focus, multiplied by scale; e.g. focus x
                // 100, point x 150 and scale 2 give 200.
                point.set(fx - (fx - point.x) * scale, fy - (fy - point.y) * scale);
            }
            line.strokeWidth *= scale;
        }
    }

    @Override
    public void moveBy(float dx, float dy) {
        super.moveBy(dx, dy);
        for (Line line : lines) {
            for (PointF point : line.points) {
                point.offset(dx, dy);
            }
        }
    }

    private BitmapShader shader(Bitmap tiles) {
        BitmapShader shader = new BitmapShader(tiles, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        Matrix matrix = new Matrix();
        // Stretches the tile bitmap over the picture's frame, so each tile pixel covers the same
        // patch of the picture wherever the picture sits. CLAMP repeats the edge pixels outside
        // the frame.
        matrix.setRectToRect(new RectF(0, 0, tiles.getWidth(), tiles.getHeight()), image.getFrame(), Matrix.ScaleToFit.FILL);
        shader.setLocalMatrix(matrix);
        return shader;
    }

    @Override
    public void draw(Canvas canvas) {
        // With no strokes there is nothing to draw, so no shaders are built.
        if (lines.isEmpty()) {
            return;
        }
        normalPaint.setShader(shader(normalTiles));
        acrylicPaint.setShader(shader(acrylicTiles));
        // Takes the colour filter set on this item through applyFilter, so the strokes show the
        // same filter as the picture.
        normalPaint.setColorFilter(paint.getColorFilter());
        acrylicPaint.setColorFilter(paint.getColorFilter());
        for (Line line : lines) {
            Path path = new Path();
            path.moveTo(line.points.get(0).x, line.points.get(0).y);
            for (int i = 1; i < line.points.size(); i++) {
                path.lineTo(line.points.get(i).x, line.points.get(i).y);
            }
            // A path made of a move alone has no segment to stroke; a 0.1 pixel segment lets the
            // round caps draw a dot for a tap.
            if (line.points.size() == 1) {
                path.lineTo(line.points.get(0).x + 0.1f, line.points.get(0).y);
            }
            Paint p = line.acrylic ? acrylicPaint : normalPaint;
            p.setStrokeWidth(line.strokeWidth);
            canvas.drawPath(path, p);
            // The white veil at alpha 96, drawn over the acrylic stroke, gives the frosted look.
            if (line.acrylic) {
                veilPaint.setStrokeWidth(line.strokeWidth);
                canvas.drawPath(path, veilPaint);
            }
        }
    }
}
