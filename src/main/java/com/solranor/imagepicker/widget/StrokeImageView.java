/*
 * Image view that draws extra marks over its image. After the image come a video icon at the
 * bottom left, a white "GIF" label, a translucent white cover over the whole view, and a border
 * while the view is selected. Each mark is switched on by its own setter. Cover and border use
 * paints made by setCover and setStroke.
 */
package com.solranor.imagepicker.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.TextPaint;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

import com.solranor.imagepicker.R;
import com.solranor.im.utils.DensityUtils;

public class StrokeImageView extends AppCompatImageView {

    private Paint strokePaint;
    private Paint coverPaint;
    /**
     * Decoded once per instance in initResources.
     */
    private Bitmap videoSignBitmap;
    private TextPaint gifPaint;
    private boolean cover = false;
    private boolean showVideoSign = false;
    private boolean showGif = false;
    public StrokeImageView(Context context) {
        super(context);
        initResources();
    }

    public StrokeImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initResources();
    }

    public StrokeImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initResources();
    }

    private void initResources() {
        videoSignBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.gallery_icon_video_sign);
        gifPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        gifPaint.setTextSize(DensityUtils.dp2px(16f));
        gifPaint.setColor(Color.WHITE);
    }

    public void setStroke(int color, int width) {
        // A new paint is made on each call, replacing any earlier stroke settings.
        strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setStrokeWidth(width);
        strokePaint.setColor(color);
    }

    public void setCover(boolean isShow) {
        cover = isShow;
        // The cover paint is made once, on the first call, and reused after that; later calls only
        // flip the flag.
        if (coverPaint != null) {
            return;
        }

        coverPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // ARGB colour string: white with partial alpha, so the image shows through the cover.
        coverPaint.setColor(Color.parseColor("#aaffffff"));
    }

    public void setVideoSignVisible(boolean isShow) {
        showVideoSign = isShow;
    }

    public void setGifVisible(boolean isShow) {
        showGif = isShow;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Overlays are drawn after the image so they sit on top of it.
        super.onDraw(canvas);
        int width = canvas.getWidth();
        int height = canvas.getHeight();
        if (showVideoSign) {
            // The icon sits 4dp from the left edge with its bottom on the view's bottom edge.
            canvas.drawBitmap(videoSignBitmap, DensityUtils.dp2px(4f), height - videoSignBitmap.getHeight(), coverPaint);
        }
        if (showGif) {
            // The y value is the text baseline, 7dp above the bottom edge.
            canvas.drawText("GIF", DensityUtils.dp2px(4f), height - DensityUtils.dp2px(7f), gifPaint);
        }
        // The cover is drawn after the icon and label, so it dims them as well.
        if (cover) {
            canvas.drawRect(0, 0, width, height, coverPaint);
        }
        if (isSelected()) {
            // The rectangle is inset by half the stroke width so the whole stroke stays inside the
            // view: a width of 4 gives edges at 2 and width - 2, and the stroke covers 0 to width.
            float halfStroke = strokePaint.getStrokeWidth() / 2;
            canvas.drawRect(halfStroke, halfStroke, width - halfStroke, height - halfStroke, strokePaint);
        }
    }
}
