/*
 * Seek bar whose secondary progress reflects only the value the controller sets through
 * setSecondaryVideoProgress.
 */
package com.solranor.video.views;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatSeekBar;

public class VideoSeekBar extends AppCompatSeekBar {

    public VideoSeekBar(Context context) {
        super(context);
    }

    public VideoSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public VideoSeekBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    // Ignored; secondary progress is only set through setSecondaryVideoProgress.
    @Override
    public synchronized void setSecondaryProgress(int secondaryProgress) {

    }

    /**
     * Writes straight to the base setter in the bar's own units; with max 1000, a value of 1000
     * fills it.
     */
    public synchronized void setSecondaryVideoProgress(int secondaryProgress) {
        super.setSecondaryProgress(secondaryProgress);
    }
}
