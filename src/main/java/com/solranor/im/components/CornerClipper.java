/*
 * Draws a view's content clipped to a rounded rectangle with four separate radii, or to an oval,
 * fitted inside the view's padding unless padding is ignored. drawClipped rebuilds the paths from
 * the view's current size, opens an offscreen layer, runs the caller's drawing callback into it
 * and masks the result with a PorterDuff mode. API 28 and above use SRC_OUT over the inverse
 * shape; older levels use DST_IN over the shape. An optional stroke is drawn along an outline
 * inset by half the stroke width, and an optional border paint fills the shape afterwards on the
 * unmasked canvas. Setters take effect at the next drawClipped.
 */
package com.solranor.im.components;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.graphics.Xfermode;
import android.os.Build;
import android.view.View;

import com.solranor.im.ZugaIM;
import com.solranor.im.utils.DensityUtils;

public class CornerClipper {
    /**
     * The mask shape. Its fill type is switched during masking and set back to WINDING before
     * drawClipped returns.
     */
    private final Path clipPath = new Path();
    private final Path outlinePath = new Path();
    /**
     * Follows clipPath inset by half the stroke width, so the whole stroke stays inside the mask.
     */
    private final Path strokeOutlinePath = new Path();
    /**
     * Scratch rectangle reused for each arc and oval box.
     */
    private final RectF bounds = new RectF();

    private boolean ignorePadding = false;
    private boolean circle;
    private float cornerTopLeft = 0;
    private float cornerTopRight = 0;
    private float cornerBottomLeft = 0;
    private float cornerBottomRight = 0;
    private boolean drawBorder;

    /**
     * Opaque black; only its alpha matters when it draws the mask.
     */
    private Paint clipPaint;
    private Paint strokePaint;
    /**
     * Uses Paint's default FILL style, so drawing clipPath with it fills the whole shape with the
     * border color. It is transparent until setBorderColor is called.
     */
    private Paint borderPaint;
    /**
     * Created lazily by whichever mask method runs first. The API level does not change while the
     * app runs, so only one of the two modes is ever used.
     */
    private Xfermode xfermode;

    public CornerClipper(){
        clipPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        clipPaint.setColor(Color.parseColor("#000000"));
        clipPaint.setAntiAlias(true);
        clipPaint.setFilterBitmap(true);
        clipPaint.setStyle(Paint.Style.FILL_AND_STROKE);

        strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setStrokeWidth(0f);
        strokePaint.setAntiAlias(true);
        strokePaint.setFilterBitmap(true);
        strokePaint.setColor(Color.parseColor("#00000000"));

        borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        borderPaint.setColor(Color.parseColor("#00000000"));
        borderPaint.setAntiAlias(true);
        borderPaint.setFilterBitmap(true);
    }

    /**
     * The content and stroke are drawn first. DST_IN then keeps layer pixels only where the mask
     * path is opaque, which erases everything outside the shape.
     */
    private void clipWithDstIn(Canvas canvas, Path clipPath, Runnable drawContent) {
        if(this.xfermode == null){
            this.xfermode = new PorterDuffXfermode(PorterDuff.Mode.DST_IN);
        }
        drawContent.run();
        clipPath.setFillType(Path.FillType.WINDING);
        canvas.drawPath(strokeOutlinePath, strokePaint);
        clipPaint.setXfermode(xfermode);
        canvas.drawPath(clipPath, clipPaint);
        clipPaint.setXfermode(null);
    }

    /**
     * Step one paints opaque black everywhere outside the shape, so that area is fully covered
     * whatever the content draws there. SRC_OUT outputs the source times one minus the destination
     * alpha, so repainting the outside region clears it to transparent, while the inside, which
     * that path does not cover, keeps the content and stroke. The last line restores WINDING
     * because Path.reset does not change fill type, and the border draw would otherwise fill the
     * outside.
     */
    private void clipWithSrcOut(Canvas canvas, Path clipPath, Runnable drawContent) {
        if(this.xfermode == null){
            this.xfermode = new PorterDuffXfermode(PorterDuff.Mode.SRC_OUT);
        }
        clipPath.setFillType(Path.FillType.INVERSE_WINDING);
        canvas.drawPath(clipPath, clipPaint);
        drawContent.run();
        clipPath.setFillType(Path.FillType.WINDING);
        canvas.drawPath(strokeOutlinePath, strokePaint);

        clipPaint.setXfermode(xfermode);
        clipPath.setFillType(Path.FillType.INVERSE_WINDING);
        canvas.drawPath(clipPath, clipPaint);
        clipPaint.setXfermode(null);
        clipPath.setFillType(Path.FillType.WINDING);
    }

    /**
     * For a 100x60 view with padding 10 on every side and expand 0, the oval box is (10,10,90,50).
     * A stroke width of 4 gives a stroke oval of (12,12,88,48). A positive expand grows the oval
     * outward.
     */
    private void buildOvalPath(View view, float expand){
        final int top = ignorePadding ? 0 : view.getPaddingTop();
        final int bottom = ignorePadding ? 0 : view.getPaddingBottom();
        final int left = ignorePadding ? 0 : view.getPaddingStart();
        final int right = ignorePadding ? 0 : view.getPaddingEnd();
        final int w = view.getWidth();
        final int h = view.getHeight();

        final float border = strokePaint.getStrokeWidth() / 2f;

        clipPath.reset();
        strokeOutlinePath.reset();
        bounds.set(left - expand, top - expand, w - right + expand, h - bottom + expand);
        clipPath.addOval(bounds, Path.Direction.CW);
        bounds.inset(border, border);
        strokeOutlinePath.addOval(bounds, Path.Direction.CW);
    }

    /**
     * Each corner is a 90-degree arc inside a square box twice its radius. arcTo with forceMoveTo
     * false joins consecutive arcs with straight edges, so the path goes clockwise from left-top
     * through top-right, bottom-right and bottom-left.
     */
    private void buildRoundRectPath(View view, float cornerTopLeft, float cornerTopRight,
                                       float cornerBottomLeft, float cornerBottomRight){
        final int top = ignorePadding ? 0 : view.getPaddingTop();
        final int bottom = ignorePadding ? 0 : view.getPaddingBottom();
        final int left = ignorePadding ? 0 : view.getPaddingStart();
        final int right = ignorePadding ? 0 : view.getPaddingEnd();
        final int w = view.getWidth();
        final int h = view.getHeight();
        final float border = strokePaint.getStrokeWidth() / 2f;

        clipPath.reset();
        strokeOutlinePath.reset();
        clipPath.moveTo(left, top + cornerTopLeft);
        strokeOutlinePath.moveTo(left + border, top + cornerTopLeft + border);
        //PATH TOP LEFT
        bounds.set(left, top, left + cornerTopLeft * 2, top + cornerTopLeft * 2);
        clipPath.arcTo(bounds, 180f, 90f, false);
        // A radius of 0 gives an empty box, so the arc collapses to the corner point and an inset
        // would not move it. Offsetting by half the stroke width toward the interior keeps the
        // stroke outline inside instead: a top-left radius of 0 with border 2 puts the point at
        // (left+2, top+2). The other corners use the signs that point inward from their own
        // corner.
        if(bounds.width() * bounds.height() > 0){
            bounds.inset(border, border);
        }else{
            bounds.offset(border, border);
        }
        strokeOutlinePath.arcTo(bounds, 180f, 90f, false);
        //PATH TOP RIGHT
        bounds.set(w - right - cornerTopRight * 2, top, w - right, top + cornerTopRight * 2);
        clipPath.arcTo(bounds, 270f, 90f, false);
        if(bounds.width() * bounds.height() > 0){
            bounds.inset(border, border);
        }else{
            bounds.offset(-border, border);
        }
        strokeOutlinePath.arcTo(bounds, 270f, 90f, false);
        //PATH BOTTOM RIGHT
        bounds.set(w - right - cornerBottomRight * 2, h - bottom - cornerBottomRight * 2, w - right, h - bottom);
        clipPath.arcTo(bounds, 0f, 90f, false);
        if(bounds.width() * bounds.height() > 0){
            bounds.inset(border, border);
        }else{
            bounds.offset(-border, -border);
        }
        strokeOutlinePath.arcTo(bounds, 0f, 90f, false);
        //PATH BOTTOM LEFT
        bounds.set(left, h - bottom - cornerBottomLeft * 2, left + cornerBottomLeft * 2, h - bottom);
        clipPath.arcTo(bounds, 90f, 90f, false);
        if(bounds.width() * bounds.height() > 0){
            bounds.inset(border, border);
        }else{
            bounds.offset(border, -border);
        }
        strokeOutlinePath.arcTo(bounds, 90f, 90f, false);

        clipPath.close();
        strokeOutlinePath.close();
    }

    public void drawClipped(View view, Canvas canvas, Runnable drawContent){
        if(circle){
            buildOvalPath(view, 0);
        }else{
            buildRoundRectPath(view, cornerTopLeft, cornerTopRight, cornerBottomLeft, cornerBottomRight);
        }

        final int apiLevel = Build.VERSION.SDK_INT;
        // The layer covers the full view size and is composited back by restoreToCount. At this
        // point clipPaint has no xfermode, so the layer merges normally.
        int saveCount = canvas.saveLayer(0, 0, view.getWidth(), view.getHeight(), clipPaint);
        if(apiLevel > 27){
            clipWithSrcOut(canvas, clipPath, drawContent);
        }else{
            clipWithDstIn(canvas, clipPath, drawContent);
        }
        canvas.restoreToCount(saveCount);
        // Drawn after the layer is restored, on top of the masked content and outside the mask.
        if(drawBorder){
            canvas.drawPath(clipPath, borderPaint);
        }
    }

    public void setCircle(boolean circle){
        this.circle = circle;
    }

    public void setDrawBorder(boolean drawBorder){
        this.drawBorder = drawBorder;
    }

    public void setStrokeColor(int color) {
        strokePaint.setColor(color);
    }

    public void setStrokeWidthPx(int width) {
        strokePaint.setStrokeWidth(width);
    }

    public void setStrokeWidthDp(int width) {
        // Converts dp to pixels with the density from the application instance.
        strokePaint.setStrokeWidth(DensityUtils.dp2px(ZugaIM.getInstance(), width));
    }

    public void setBorderColor(int color){
        borderPaint.setColor(color);
    }

    /**
     * do not clip padding area
     */
    public void setIgnorePadding(boolean ignorePadding) {
        // When true, all four padding values are treated as 0, so the shape spans the full view
        // bounds.
        this.ignorePadding = ignorePadding;
    }

    /**
     * These radii are ignored while circle mode is on.
     */
    public void setCornerRadiiPx(float topLeftPx, float topRightPx, float bottomLeftPx, float bottomRightPx) {
        this.cornerTopLeft = topLeftPx;
        this.cornerTopRight = topRightPx;
        this.cornerBottomLeft = bottomLeftPx;
        this.cornerBottomRight = bottomRightPx;
    }

    public void setCornerRadiiDp(int topLeftDp, int topRightDp, int bottomLeftDp, int bottomRightDp) {
        this.cornerTopLeft = DensityUtils.dp2px(ZugaIM.getInstance(), topLeftDp);
        this.cornerTopRight = DensityUtils.dp2px(ZugaIM.getInstance(), topRightDp);
        this.cornerBottomLeft = DensityUtils.dp2px(ZugaIM.getInstance(), bottomLeftDp);
        this.cornerBottomRight = DensityUtils.dp2px(ZugaIM.getInstance(), bottomRightDp);
    }
}
