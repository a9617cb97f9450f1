/*
 * Shows a single key preview bubble over the keyboard and passes pressed states on to keys. One
 * KeyPreviewView is made on first use and reused. Each showKeyPreview call sizes, colours and
 * places it in the given placer view, may scale it up from the theme's show-up scale, and
 * reschedules dismissPreview. dismissPreview shrinks the bubble to the dismiss scale and then
 * detaches it. The ThemeStyle supplies the preview's colours, scales and timings.
 */
package com.solranor.ime.keyboard;

import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;

import com.solranor.ime.keyboard.helpers.WindowUtils;
import com.solranor.ime.keyboard.internal.DrawingPreviewPlacerView;

/**
 * Draws key states for the keyboard view: the pressed state of a key and the preview of a held
 * key, which shows over the key for the theme's linger time.
 */
public class KeyDrawer {
    private final ThemeStyle themeStyle;
    /**
     * Null until the first preview; afterwards it is moved between parents rather than recreated.
     */
    private KeyPreviewView previewView;
    /**
     * A single Runnable instance, so removeCallbacks in showKeyPreview can cancel a pending
     * dismissal before the next is posted.
     */
    private final Runnable dismissPreview = new Runnable() {
        @Override
        public void run() {
            dismissKeyPreview();
        }
    };

    public KeyDrawer(ThemeStyle themeStyle) {
        this.themeStyle = themeStyle;
    }

    public void setKeyPressed(@NonNull Key key, boolean pressed) {
        key.setPressed(pressed);
    }

    /**
     * Shows the key's label in a bubble just above the key, in the placer view that covers the
     * keyboard's window; window location is the keyboard view's.
     */
    public void showKeyPreview(@NonNull Key key, int[] windowLocation, int horizontalGap,
                               @NonNull DrawingPreviewPlacerView placer, boolean animate) {
        if (previewView == null) {
            previewView = new KeyPreviewView(placer.getContext());
        }
        // The bubble spans the key plus the gap (a 100-px key with a 10-px gap gives 110 px) and
        // is at least the theme's preview height tall.
        int width = key.getWidth() + horizontalGap;
        int height = Math.max(themeStyle.previewHeight, key.getHeight());
        previewView.setSize(width, height);
        previewView.setKeyHeight(height);
        previewView.setBackgroundColor(themeStyle.shadowRadius);
        previewView.setTextColor(themeStyle.previewTextColor);
        previewView.setTextSize(themeStyle.previewTextSize);
        // The mode is stored on the shared theme from the key's label layout and read straight
        // back, so it must be set before showText.
        themeStyle.setPreviewMode(key.getLabelLayout());
        previewView.showText(key.getLabel(), themeStyle.getPreviewMode());
        // A view can have only one parent, so it is removed from an old one before being added to
        // this placer.
        if (previewView.getParent() != placer) {
            if (previewView.getParent() != null) {
                ((ViewGroup) previewView.getParent()).removeView(previewView);
            }
            placer.addView(previewView, new RelativeLayout.LayoutParams(width, height));
        }
        // Shifting left by half the gap keeps the wider bubble centred on the key, and its bottom
        // edge meets the key's top.
        previewView.setX(WindowUtils.getLocationX(windowLocation) + key.getX() - horizontalGap / 2f);
        previewView.setY(WindowUtils.getLocationY(windowLocation) + key.getY() - height);
        // Stops any show or dismiss animation still running before the bubble is shown again.
        previewView.animate().cancel();
        if (animate) {
            previewView.setScaleX(themeStyle.getShowUpScaleX());
            previewView.setScaleY(themeStyle.getShowUpScaleY());
            previewView.animate().scaleX(1f).scaleY(1f).setDuration(themeStyle.getShowUpDuration()).start();
        }
        // Each show restarts the linger time, so the bubble stays up for the linger timeout after
        // the latest show.
        previewView.removeCallbacks(dismissPreview);
        previewView.postDelayed(dismissPreview, themeStyle.getLingerTimeout());
    }

    private void dismissKeyPreview() {
        // Kept in a local so that the end action removes and resets the view that was animated.
        final KeyPreviewView view = previewView;
        view.animate().scaleX(themeStyle.getDismissScaleX()).scaleY(themeStyle.getDismissScaleY())
                .setDuration(themeStyle.getDismissDuration()).withEndAction(new Runnable() {
                    @Override
                    public void run() {
                        if (view.getParent() != null) {
                            ((ViewGroup) view.getParent()).removeView(view);
                        }
                        // Scale returns to 1 so a later preview shown without animation starts at
                        // full size.
                        view.setScaleX(1f);
                        view.setScaleY(1f);
                    }
                }).start();
    }
}
