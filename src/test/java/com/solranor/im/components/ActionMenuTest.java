/*
 * Builds an ActionMenu on a Robolectric activity, shows it, lays out its list by hand and taps the
 * first row. The listener set on the menu records the id it receives. The test checks that this id
 * belongs to the row's item and that the tap also closes the menu.
 */
package com.solranor.im.components;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.solranor.im.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

import static org.robolectric.Shadows.shadowOf;

/** Choosing an action in an ActionMenu reaches the screen's listener with the action's id. */
@RunWith(RobolectricTestRunner.class)
public class ActionMenuTest {

    @Test
    public void tappedActionReachesTheScreenAndClosesTheMenu() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // A one-element array lets the anonymous listener write a result the test can read
        // afterwards, since a captured local must be effectively final.
        int[] chosen = {0};
        ActionMenu menu = new ActionMenu(activity);
        menu.setTitle(activity.getString(R.string.selection_copy));
        menu.addItem(1, R.string.selection_copy);
        menu.addOption(2, R.string.selection_paste);
        menu.addItem(2, R.string.selection_cut);
        // Screens implement the listener under their own method names, here the one
        // RegisterBasicFragment uses.
        menu.setListener(new HeaderSelectListener() {
            @Override
            public void onOptionSelected(int option) {
                chosen[0] = option;
            }
        });
        menu.show();
        // Idling the main looper runs the work that show() posted, so the menu's views exist
        // before the list is looked up.
        shadowOf(Looper.getMainLooper()).idle();

        RecyclerView list = menu.findViewById(R.id.K5);
        // The list is measured and laid out by hand at 800x400 so that it creates child rows and
        // getChildAt(0) returns the first one.
        list.measure(View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 800, 400);
        // Three add calls were made, but the test expects exactly two rows in the list.
        assertEquals(2, list.getAdapter().getItemCount());
        View item = list.getChildAt(0);
        long now = SystemClock.uptimeMillis();
        // An ACTION_DOWN and an ACTION_UP 50 ms apart at the same point (20, 20) inside the first
        // row make a single tap.
        item.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 20, 20, 0));
        item.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 20, 20, 0));
        // Idling for a full second lets any delayed click handling and the dismissal run before
        // the checks.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

        assertEquals(1, chosen[0]);
        assertFalse(menu.isShowing());
    }
}
