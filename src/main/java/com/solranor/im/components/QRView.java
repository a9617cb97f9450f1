/*
 * Image view that can draw a centered icon over its image, typically a QR code, on a white square
 * border. The icon square's side is 10% of the view width. If no file icon is set, a bundled
 * mipmap is decoded lazily on the first draw. For example, a 500×500 view gets a 50 px icon at
 * 225..275 and a border at 221..279.
 */
package com.solranor.im.components;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

import com.solranor.im.R;

import java.io.File;

public class QRView extends AppCompatImageView {

    private boolean showIcon = false;
    private Bitmap icon;
    private Rect iconRect = new Rect();
    private Paint borderPaint;

    public QRView(Context context) {
        this(context, (AttributeSet) null);
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (!showIcon) {
            return;
        }

        // If setIcon's decode produced null, this also falls back to the bundled icon.
        if (icon == null) {
            icon = BitmapFactory.decodeResource(getContext().getResources(), R.mipmap.a);
        }

        int width = getWidth();
        int height = getHeight();
        int halfSize = (int) (width * 0.1d);
        int lt = (width - halfSize) >> 1;
        int tp = (height - halfSize) >> 1;

        iconRect.set(lt, tp,  lt + halfSize, tp + halfSize);
        canvas.drawRect(iconRect.left - 4, iconRect.top - 4,
                iconRect.right + 4, iconRect.bottom + 4,
                borderPaint);
        // A null source rect scales the whole bitmap into iconRect.
        canvas.drawBitmap(icon, null, iconRect, null);
    }

    /**
     * A null file leaves the current icon unchanged.
     */
    public void setIcon(File iconFile) {
        if (iconFile == null) {
            return;
        }
        icon = BitmapFactory.decodeFile(iconFile.getAbsolutePath());
        invalidate();
    }

    public void setShowIcon(boolean showIcon) {
        this.showIcon = showIcon;
        invalidate();
    }

    public QRView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public QRView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        borderPaint.setColor(Color.WHITE);
    }
}
