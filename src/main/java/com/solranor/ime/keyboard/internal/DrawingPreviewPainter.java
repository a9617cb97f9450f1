package com.solranor.ime.keyboard.internal;

import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;

import androidx.annotation.NonNull;

import com.solranor.ime.R;
import com.solranor.ime.keyboard.PointerTracker;
import com.solranor.ime.keyboard.TouchHistory;

/**
 * Draws the path a pointer has taken over the keyboard, in the placer view. The other painters
 * draw other previews of a pointer in the same way.
 */
public class DrawingPreviewPainter {
    protected final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private DrawingPreviewPlacerView placerView;
    // on until the keyboard view turns it off (as it does the drawing preview's)
    private boolean previewEnabled = true;
    private PointerTracker tracker;
    protected int keyboardWidth;
    protected int keyboardHeight;

    public DrawingPreviewPainter(TypedArray a) {
        paint.setColor(a.getColor(R.styleable.a_highlightColor, 0xFF444444));
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeWidth(6f);
    }

    public void setPlacerView(@NonNull DrawingPreviewPlacerView placerView) {
        this.placerView = placerView;
        placerView.addPainter(this);
    }

    public void setPreviewEnabled(boolean previewEnabled) {
        this.previewEnabled = previewEnabled;
        if (!previewEnabled) {
            dismissPreview();
        }
    }

    /**
     * Draws the tracker's preview until dismissed; nothing while the preview is off.
     */
    public void showPreview(@NonNull PointerTracker tracker) {
        if (!previewEnabled) {
            return;
        }
        this.tracker = tracker;
        invalidate();
    }

    public void dismissPreview() {
        tracker = null;
        invalidate();
    }

    void setKeyboardSize(int width, int height) {
        keyboardWidth = width;
        keyboardHeight = height;
    }

    void draw(Canvas canvas) {
        if (tracker != null) {
            drawPreview(canvas, tracker);
        }
    }

    protected void drawPreview(Canvas canvas, @NonNull PointerTracker tracker) {
        TouchHistory history = tracker.getTouchHistory();
        int[] xs = history.getXs();
        int[] ys = history.getYs();
        for (int i = 1; i < xs.length; i++) {
            canvas.drawLine(xs[i - 1], ys[i - 1], xs[i], ys[i], paint);
        }
    }

    private void invalidate() {
        if (placerView != null) {
            placerView.invalidate();
        }
    }
}
