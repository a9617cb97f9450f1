/*
 * Reports the size left for content to a listener each time padding is set, computed as the
 * current view size minus the new padding. A report is sent only once the view has a non-zero
 * width and height, so padding set before the first layout is not reported.
 */
package com.solranor.im.components;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class FollowKeyboardFragmentLayout extends FrameLayout {

    private ContentSizeChangeListener contentSizeListener;

    public FollowKeyboardFragmentLayout(@NonNull Context context) {
        super(context);
    }

    public FollowKeyboardFragmentLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public FollowKeyboardFragmentLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setOnContentSizeChangeListener(ContentSizeChangeListener listener) {
        contentSizeListener = listener;
    }

    @Override
    public void setPadding(int left, int top, int right, int bottom) {
        super.setPadding(left, top, right, bottom);
        if (contentSizeListener != null) {
            // For a 1080x1920 view given bottom padding 800, the listener receives 1080x1120.
            int width = this.getWidth();
            int height = this.getHeight();
            if (width > 0 && height > 0) {
                contentSizeListener.onContentSizeChanged(
                        width - left - right,
                        height - top - bottom
                );
            }
        }
    }

    public interface ContentSizeChangeListener {
        void onContentSizeChanged(int width, int height);
    }
}
