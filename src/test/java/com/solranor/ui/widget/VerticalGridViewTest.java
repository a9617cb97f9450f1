/*
 * Builds a VerticalGridView from padding and spacing attributes and gives it three fixed-size
 * items. It lays the grid out in a 200 by 90 frame, then checks where the first two items land and
 * that a tap on the second item reports position 1 to the click listener.
 */
package com.solranor.ui.widget;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

/** A VerticalGridView fills columns top to bottom and reports taps on its items. */
@RunWith(RobolectricTestRunner.class)
public class VerticalGridViewTest {

    @Test
    public void itemsWrapIntoTheNextColumnAndATapClicksTheItemUnderIt() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        AttributeSet attrs = Robolectric.buildAttributeSet()
                .addAttribute(android.R.attr.paddingLeft, "3px")
                .addAttribute(android.R.attr.paddingRight, "4px")
                .addAttribute(android.R.attr.paddingTop, "5px")
                .addAttribute(android.R.attr.paddingBottom, "6px")
                .addAttribute(android.R.attr.verticalSpacing, "7px")
                .addAttribute(android.R.attr.horizontalSpacing, "8px")
                .build();
        VerticalGridView grid = new VerticalGridView(activity, attrs);

        grid.setAdapter(new ArrayAdapter<String>(activity, 0, new String[]{"a", "b", "c"}) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                return new View(getContext()) {
                    @Override
                    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
                        // Each item is 40 by 40 whatever spec it gets, so every position asserted
                        // below follows from the padding and spacing alone.
                        setMeasuredDimension(40, 40);
                    }
                };
            }
        });
        // The lambda writes the clicked position into a one-slot array; the value stays -1 if no
        // click arrives.
        int[] clicked = {-1};
        grid.setOnItemClickListener((parent, view, position, id) -> clicked[0] = position);
        FrameLayout root = new FrameLayout(activity);
        root.addView(grid, new FrameLayout.LayoutParams(200, 90));
        activity.setContentView(root);
        // Runs the pending main-looper work so the grid is measured and laid out before its
        // children are read.
        shadowOf(Looper.getMainLooper()).idle();

        // 90 high less the paddings leaves 79: a second 40 high item (45 + 40) starts the next column
        assertEquals(5, grid.getChildAt(0).getTop());
        assertEquals(3, grid.getChildAt(0).getLeft());
        // The second item opens the next column: left padding 3 plus item width 40 plus horizontal
        // spacing 8 gives 51.
        assertEquals(3 + 40 + 8, grid.getChildAt(1).getLeft());
        long t = SystemClock.uptimeMillis();
        // The point (60, 20) lies inside the second item, which spans x 51 to 91 and y 5 to 45.
        grid.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 60, 20, 0));
        grid.onTouchEvent(MotionEvent.obtain(t, t + 30, MotionEvent.ACTION_UP, 60, 20, 0));
        // Advances the main looper 100 ms so that any click posted by the touch handling runs
        // before the result is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertEquals(1, clicked[0]);
    }
}
