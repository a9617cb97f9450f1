/*
 * Records where a view was touched, in screen coordinates, by storing the position as "x,y" in the
 * view's tag, and reads it back later. Image views are not tracked; getTouchLocation reports their
 * own screen position instead.
 */
package com.solranor.im.helper;

import android.annotation.SuppressLint;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

public class ViewTouchLocation {

    @SuppressLint("ClickableViewAccessibility")
    public static void setupTouchLocationTracking(View touchedView) {
        // Only ACTION_DOWN is recorded, replacing any existing tag. Returning false leaves the
        // touch free for normal click handling.
        touchedView.setOnTouchListener((view, motionEvent) -> {
            if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                if (view instanceof ImageView) {
                    return false;
                }
                int[] location = new int[2];
                view.getLocationOnScreen(location);
                // The view's screen origin plus the touch offset, truncated: a view at (100, 200)
                // touched at (5.7, 10.2) gives "105,210".
                int x = (int) (location[0] + motionEvent.getX());
                int y = (int) (location[1] + motionEvent.getY());
                view.setTag(x + "," + y);
            }
            return false;
        });
    }

    /**
     * Returns {0, 0} when the tag is missing, is not a String, or does not split into exactly two
     * parts; a non-numeric part makes parseInt throw.
     */
    public static int[] getTouchLocation(View view) {
        int[] location = {0, 0};
        if (view.getTag() != null && view.getTag() instanceof String) {
            String[] split = ((String) view.getTag()).split(",");
            if (split.length == 2) {
                location[0] = Integer.parseInt(split[0]);
                location[1] = Integer.parseInt(split[1]);
            }
        } else if (view instanceof ImageView) {
            view.getLocationOnScreen(location);
        }
        return location;
    }
}
