/*
 * Fills a HorizontalIndexBar with five entries, lays it out and draws it at 1000x200, then feeds
 * touch events straight into onTouchEvent. The listener appends each selected entry's index to a
 * list. The test checks the sequence of selections and that a touch outside the bottom strip is
 * refused. Touch points are computed from the same text size and font the bar uses.
 */
package com.solranor.im.components;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Typeface;
import android.os.SystemClock;
import android.text.TextPaint;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/** The contact lists' index bar: which entry a touch on its strip selects. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class HorizontalIndexBarTest {

    /**
     * Calls onTouchEvent directly rather than dispatching, so the result is the bar's own answer.
     * The event is recycled even when the call throws.
     */
    private static boolean touch(View view, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
        try {
            return view.onTouchEvent(event);
        } finally {
            event.recycle();
        }
    }

    @Test
    public void aTouchOnTheStripSelectsTheEntryUnderItClampedToTheEnds() {
        HorizontalIndexBar bar = new HorizontalIndexBar(RuntimeEnvironment.getApplication());
        ArrayList<HorizontalIndexBar.IndexEntry> entries = new ArrayList<>();
        for (int i = 0; i < 5; i++) {
            HorizontalIndexBar.IndexEntry entry = new HorizontalIndexBar.IndexEntry();
            entry.text = String.valueOf((char) ('A' + i));
            // The indices are 0, 10, 20, 30 and 40. This makes each selection in the list tell
            // which entry was hit, not its position in the strip.
            entry.index = 10 * i;
            entries.add(entry);
        }
        bar.setIndices(entries);
        List<Integer> selected = new ArrayList<>();
        bar.setIndexBarListener(selected::add);
        int width = 1000, height = 200;
        bar.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        bar.layout(0, 0, width, height);
        bar.draw(new Canvas(Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)));

        // the entries stand side by side, centred; the strip is the bottom 50 px (the default item size)
        TextPaint paint = new TextPaint();
        paint.setTextSize(20);
        paint.setTypeface(Typeface.createFromAsset(RuntimeEnvironment.getApplication().getAssets(), "fonts/MenksoftQagan.ttf"));
        // Each entry is taken to be one font height wide, measured from bottom to top of a 20 px
        // paint with the bar's font.
        float step = paint.getFontMetricsInt().bottom - paint.getFontMetricsInt().top;
        // The five entries are centred, so the strip starts after half of the width they leave.
        // For example, with step 30 this is (1000 - 150) / 2 = 425.
        float left = (width - 5 * step) / 2;
        // y = 190 lies inside the bottom 50 px strip.
        float y = height - 10;
        // 2.5 steps in is the middle of the third entry, so 20 is recorded. 4.5 steps in is the
        // fifth entry, so 40 is recorded.
        touch(bar, MotionEvent.ACTION_DOWN, left + 2.5f * step, y);
        touch(bar, MotionEvent.ACTION_MOVE, left + 4.5f * step, y);
        // past either end the nearest entry is taken
        touch(bar, MotionEvent.ACTION_MOVE, width - 1, y);
        // The move to 999 is past the last entry and again records 40, so a repeated entry is
        // reported again. The move to 1 is before the first entry and records 0. The UP adds
        // nothing, which gives the four values asserted.
        touch(bar, MotionEvent.ACTION_MOVE, 1, y);
        touch(bar, MotionEvent.ACTION_UP, 1, y);
        assertEquals(List.of(20, 40, 40, 0), selected);

        // above the strip nothing is selected and the touch is not taken
        assertFalse(touch(bar, MotionEvent.ACTION_DOWN, left + 2.5f * step, height - 100));
        // The DOWN at y = 100 lies above the strip, so onTouchEvent returns false and the list
        // stays at four values.
        assertEquals(4, selected.size());
    }
}
