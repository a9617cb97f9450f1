package com.solranor.ime.keyboard;

import android.content.res.TypedArray;

import com.solranor.ime.R;

/**
 * The preview part of a keyboard theme: the bubble shown over a held key and the more keys panel.
 */
public class ThemeStyle {
    public final int previewHeight;
    public final int previewTextColor;
    public final int previewTextSize;
    /**
     * Background colour of the previews and of the more keys panel, which casts its shadow below.
     */
    public final int shadowRadius;
    private final int pressDelay;
    private boolean showPreview;
    private int lingerTimeout;
    private int previewMode;
    private float showUpScaleX = 1f;
    private float showUpScaleY = 1f;
    private int showUpDuration;
    private float dismissScaleX = 1f;
    private float dismissScaleY = 1f;
    private int dismissDuration;

    public ThemeStyle(TypedArray a) {
        previewHeight = a.getDimensionPixelSize(R.styleable.a_previewHeight, 0);
        previewTextColor = a.getColor(R.styleable.a_previewTextColor, 0xFF000000);
        previewTextSize = a.getDimensionPixelSize(R.styleable.a_previewTextSize, 40);
        shadowRadius = a.getColor(R.styleable.a_previewBackgroundColor, 0xFFFFFFFF);
        pressDelay = a.getInt(R.styleable.a_pressDelay, 0);
    }

    public int getPressDelay() {
        return pressDelay;
    }

    public boolean isPreviewEnabled() {
        return showPreview;
    }

    /**
     * How the preview text runs: 2 along a vertical path, anything else across.
     */
    public int getPreviewMode() {
        return previewMode;
    }

    public void setPreviewMode(int previewMode) {
        this.previewMode = previewMode;
    }

    /**
     * The preview grows from the show-up scale to full size, and shrinks to the dismiss scale
     * when it goes; durations in milliseconds.
     */
    public void setPreviewScale(float showUpScaleX, float showUpScaleY, int showUpDuration,
                                float dismissScaleX, float dismissScaleY, int dismissDuration) {
        this.showUpScaleX = showUpScaleX;
        this.showUpScaleY = showUpScaleY;
        this.showUpDuration = showUpDuration;
        this.dismissScaleX = dismissScaleX;
        this.dismissScaleY = dismissScaleY;
        this.dismissDuration = dismissDuration;
    }

    /**
     * @param lingerTimeout how long a preview stays up once shown, in milliseconds
     */
    public void setShowPreview(boolean showPreview, int lingerTimeout) {
        this.showPreview = showPreview;
        this.lingerTimeout = lingerTimeout;
    }

    int getLingerTimeout() {
        return lingerTimeout;
    }

    float getShowUpScaleX() {
        return showUpScaleX;
    }

    float getShowUpScaleY() {
        return showUpScaleY;
    }

    int getShowUpDuration() {
        return showUpDuration;
    }

    float getDismissScaleX() {
        return dismissScaleX;
    }

    float getDismissScaleY() {
        return dismissScaleY;
    }

    int getDismissDuration() {
        return dismissDuration;
    }
}
