/*
 * Video preview view that swallows one release() call after it is detached. onDetachedFromWindow
 * sets skipRelease before calling super, so the first release() that follows only clears the flag
 * and leaves the player running. Later calls release normally.
 */
package com.solranor.im.components;

import android.content.Context;
import android.util.AttributeSet;

import com.solranor.im.utils.Logger;
import com.solranor.video.views.SmallPreviewVideoView;

public class PreventReleasePreviewVideoView extends SmallPreviewVideoView {
    private static final Logger logger = new Logger(PreventReleasePreviewVideoView.class);

    private boolean skipRelease = false;

    public PreventReleasePreviewVideoView(Context context) {
        super(context);
    }

    /**
     * Each detach consumes at most one skipped release, since the flag is reset on that call.
     */
    @Override
    public void release() {
        if (skipRelease) {
            skipRelease = false;
        } else {
            super.release();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        skipRelease = true;
        super.onDetachedFromWindow();
    }

    public PreventReleasePreviewVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PreventReleasePreviewVideoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
