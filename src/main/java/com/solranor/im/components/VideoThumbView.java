/*
 * A video thumbnail card. It inflates a layout holding the image, duration text, play and cover
 * overlays, a loading view and a circular progress view, then switches their visibility by mode or
 * by progress. loadThumb fills the image through ImageLoader and prints the duration. onMeasure
 * keeps a width-to-height ratio, 9:16 by default, when the width is fixed and the height is only
 * bounded.
 */
package com.solranor.im.components;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.AttrRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.solranor.im.R;
import com.solranor.im.helper.image.ImageLoader;

import java.util.Locale;

public class VideoThumbView extends RelativeLayout {
    /**
     * Values accepted by setMode. Any other value leaves both overlays as they are.
     */
    public final static int MODE_COVER = 0x01;
    public final static int MODE_PLAYER = 0x02;

    public BorderImageView thumbImage;
    public TextView durationText;
    public View coverView;
    public View playView;
    public View loadingView;
    public CircleProgressView progressView;
    private int placeholderRes;

    private int aspectWidth = 9;
    private int aspectHeight = 16;

    public VideoThumbView(@NonNull Context context) {
        this(context, null);
    }

    public VideoThumbView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VideoThumbView(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LayoutInflater.from(context).inflate(R.layout.z5, this, true);
        coverView = findViewById(R.id.S0);
        thumbImage = findViewById(R.id.kb);
        durationText = findViewById(R.id.lb);
        playView = findViewById(R.id.ob);
        progressView = findViewById(R.id.P7);
        loadingView = findViewById(R.id.F7);
    }

    public void setMode(int mode) {
        if (mode == MODE_COVER) {
            playView.setVisibility(GONE);
            coverView.setVisibility(VISIBLE);
        } else if (mode == MODE_PLAYER) {
            playView.setVisibility(VISIBLE);
            coverView.setVisibility(GONE);
        }
    }

    public void setCornerRadii(float topLeft, float topRight, float bottomLeft, float bottomRight) {
        this.thumbImage.setCornerRadii(topLeft, topRight, bottomRight, bottomLeft);
    }

    private String formatDuration(long duration) {
        // Converts milliseconds to whole seconds and drops the fraction. For example, 125000 ms
        // gives 125 s, so minute 2 and second 5, printed "02:05". Minutes do not wrap into hours:
        // 3725000 ms prints "62:05". Locale.US keeps the digits ASCII.
        duration = duration / 1000;
        long second = duration % 60;
        long minute = duration / 60;

        return String.format(Locale.US,"%02d:%02d", minute,second);
    }


    public void loadThumb(String filePath, long duration) {
        if (filePath.startsWith("file://")) {
            filePath = filePath.replace("file://", "");
        }
        // A placeholder of 0 means none was set, so the loader gets no error image.
        if (placeholderRes != 0) {
            ImageLoader.newBuilder()
                    .load2(filePath).enableCdn()
                    .error(placeholderRes)
                    .loadIntoViewScaled(thumbImage, thumbImage);
        } else {
            ImageLoader.newBuilder()
                    .load2(filePath)
                    .enableCdn()
                    .loadIntoViewScaled(thumbImage, thumbImage);
        }

        durationText.setText(formatDuration(duration));
    }

    public void setAspectRatio(int width, int height) {
        // Each non-positive side falls back to its default (16 or 9) on its own, which also keeps
        // onMeasure from dividing by a zero aspect width.
        if (height <= 0) height = 16;
        if (width <= 0) width = 9;
        this.aspectWidth = width;
        this.aspectHeight = height;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        final int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        final int heightMode = MeasureSpec.getMode(heightMeasureSpec);

        // Only a fixed width with a bounded height is adjusted. Every other pair of modes uses the
        // normal measurement.
        if (heightMode == MeasureSpec.AT_MOST && widthMode == MeasureSpec.EXACTLY) {
            int width = MeasureSpec.getSize(widthMeasureSpec);
            int height = MeasureSpec.getSize(heightMeasureSpec);
            if (width <= 0)
                width = 100;

            if (height <= 0)
                height = 100;
            // Example at 9:16: a width of 360 and a height limit of 800 give desireHeight 16 × 360
            // / 9 = 640, which fits, so the size is 360 × 640. With a limit of 500, the height
            // stays 500 and the width shrinks to 9 × 500 / 16 = 281 by integer division.
            int desireHeight = aspectHeight * width / aspectWidth;

            if (height < desireHeight) {
                width = aspectWidth * height / aspectHeight;
            } else
                height = desireHeight;

            setMeasuredDimension(width, height);
            // The result is written into the layout params so the parent measures again with these
            // sizes. requestLayout is posted rather than called directly because this code runs
            // inside a measure pass.
            getLayoutParams().width = width;
            getLayoutParams().height = height;
            post(this::requestLayout);
        } else
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    /**
     * Sets the size directly. It assumes layout params already exist, as they do once the view has
     * a parent.
     */
    public void setSize(int width, int height) {
        getLayoutParams().width = width;
        getLayoutParams().height = height;
        requestLayout();
    }

    public void setPlaceHolder(int res) {
        this.placeholderRes = res;
    }

    public void setBorderColor(int color) {
        this.thumbImage.setBorderColor(color);
    }

    public void setBorderWidth(int width) {
        this.thumbImage.setBorderWidth(width);
    }

    public void setBorderWidthDp(int width) {
        this.thumbImage.setBorderWidthDp(width);
    }

    public void setProgress(float value) {
        // Uses exact float comparisons. 0 shows only the loading view and 100 shows only the
        // cover. Any other value, including ones below 0 or above 100, shows the progress view
        // with that value and hides the cover.
        if (value == 0) {
            loadingView.setVisibility(View.VISIBLE);
            progressView.setVisibility(View.GONE);
            coverView.setVisibility(View.GONE);
        } else if (value == 100) {
            loadingView.setVisibility(View.GONE);
            progressView.setVisibility(View.GONE);
            coverView.setVisibility(View.VISIBLE);
        } else {
            loadingView.setVisibility(View.GONE);
            progressView.setVisibility(View.VISIBLE);
            coverView.setVisibility(View.GONE);
            progressView.setProgress(value);
        }

    }

}
