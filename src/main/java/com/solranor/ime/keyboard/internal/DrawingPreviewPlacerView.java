package com.solranor.ime.keyboard.internal;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.solranor.ime.keyboard.helpers.WindowUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Covers the keyboard's window and holds what shows above the keys: the candidates, the key
 * previews, the more keys panel, and what the preview painters draw.
 */
public class DrawingPreviewPlacerView extends RelativeLayout {
    private final int[] keyboardOrigin = WindowUtils.createLocation();
    private final List<DrawingPreviewPainter> painters = new ArrayList<>();

    public DrawingPreviewPlacerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWillNotDraw(false);
    }

    void addPainter(DrawingPreviewPainter painter) {
        if (!painters.contains(painter)) {
            painters.add(painter);
        }
    }

    /**
     * Where the keyboard view is in the window; the painters draw in the keyboard's coordinates.
     */
    public void setViewGeometry(int[] location, int width, int height) {
        keyboardOrigin[0] = WindowUtils.getLocationX(location);
        keyboardOrigin[1] = WindowUtils.getLocationY(location);
        for (DrawingPreviewPainter painter : painters) {
            painter.setKeyboardSize(width, height);
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        canvas.translate(keyboardOrigin[0], keyboardOrigin[1]);
        for (DrawingPreviewPainter painter : painters) {
            painter.draw(canvas);
        }
        canvas.translate(-keyboardOrigin[0], -keyboardOrigin[1]);
    }
}
