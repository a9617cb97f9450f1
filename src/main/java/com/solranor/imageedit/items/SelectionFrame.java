/*
 * Draws a white outline with a red round delete button at its left-top corner, turned by the
 * item's angle about its centre. The owner copies the selected item's size, centre and angle in
 * through update and names the item and listener through attach. onTouchDown works out where the
 * button lies in view coordinates and, on a hit, drops the item, hides the frame and tells the
 * listener.
 */
package com.solranor.imageedit.items;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.MotionEvent;

/**
 * The frame around the selected emoji or text, turned with it, with a delete button on its
 * left-top corner: a touch on that button deletes the item (the listener is told).
 */
public class SelectionFrame extends CanvasItem {

    public interface ItemDeleteListener {
        void onItemDeleted(EditableItem item);
    }

    public boolean hidden;
    private final Paint buttonPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint crossPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Button radius in pixels (12 dp); a touch counts within 1.5 times this, 18 dp, a little
     * beyond the drawn circle.
     */
    private final float radius;
    private EditableItem item;
    private ItemDeleteListener listener;

    public SelectionFrame(Context context) {
        float density = context.getResources().getDisplayMetrics().density;
        radius = 12 * density;
        paint.setColor(Color.WHITE);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(2 * density);
        buttonPaint.setColor(Color.RED);
        crossPaint.setColor(Color.WHITE);
        crossPaint.setStrokeWidth(2 * density);
    }

    public void update(float width, float height, float centerX, float centerY, float angle) {
        this.width = width;
        this.height = height;
        this.centerX = centerX;
        this.centerY = centerY;
        this.angle = angle;
    }

    public void attach(EditableItem item, ItemDeleteListener listener) {
        this.item = item;
        this.listener = listener;
    }

    /**
     * A touch on the delete button deletes the attached item.
     */
    public void onTouchDown(MotionEvent event) {
        // Before attach, or after a delete has cleared the item, touches do nothing, so one item
        // is not reported twice.
        if (item == null) {
            return;
        }
        // Turns the corner offset (-w/2, -h/2) by the angle about the centre: a 100x40 frame at
        // (200,200) puts the button at (150,180) at 0 degrees and at (220,150) at 90 degrees.
        double rad = Math.toRadians(angle);
        float dx = -width / 2f;
        float dy = -height / 2f;
        float buttonX = (float) (centerX + dx * Math.cos(rad) - dy * Math.sin(rad));
        float buttonY = (float) (centerY + dx * Math.sin(rad) + dy * Math.cos(rad));
        if (Math.hypot(event.getX() - buttonX, event.getY() - buttonY) <= radius * 1.5f) {
            // The item is cleared before the listener runs, so a touch arriving during the
            // callback cannot delete it again.
            EditableItem deleted = item;
            item = null;
            hidden = true;
            if (listener != null) {
                listener.onItemDeleted(deleted);
            }
        }
    }

    @Override
    public void draw(Canvas canvas) {
        float l = centerX - width / 2f;
        float t = centerY - height / 2f;
        canvas.save();
        // Drawing happens unturned and the canvas is rotated about the centre, so the corner (l,
        // t) lands where onTouchDown computes it.
        canvas.rotate(angle, centerX, centerY);
        canvas.drawRect(l, t, centerX + width / 2f, centerY + height / 2f, paint);
        canvas.drawCircle(l, t, radius, buttonPaint);
        // Each arm of the cross reaches half the radius from the button's centre along a diagonal.
        float c = radius / 2f;
        canvas.drawLine(l - c, t - c, l + c, t + c, crossPaint);
        canvas.drawLine(l - c, t + c, l + c, t - c, crossPaint);
        canvas.restore();
    }
}
