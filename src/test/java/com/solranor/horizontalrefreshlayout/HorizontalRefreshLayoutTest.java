/*
 * Builds a HorizontalListView in a Robolectric activity, finds its refresh layout by id and counts
 * the refresh and load-more callbacks, then drives it with synthetic touches, fixed 1000 by 600
 * layouts and virtual time on the main looper. Touches go straight to the refresh layout, while
 * the swipe-row test dispatches to the list view so the rows receive them. Each test relies on
 * setUp running first, and on idle advancing the animations and the five-second timeouts.
 */
package com.solranor.horizontalrefreshlayout;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.chauthai.swipereveallayout.SwipeRevealLayout;
import com.solranor.im.R;
import com.solranor.widgets.VerticalTextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

import static org.robolectric.Shadows.shadowOf;

/** A HorizontalListView's pull-to-refresh and load-more, driven by touches and list positions. */
@RunWith(RobolectricTestRunner.class)
public class HorizontalRefreshLayoutTest {

    private Activity activity;
    private HorizontalListView listView;
    private HorizontalRefreshLayout refreshLayout;
    /**
     * Counts onRefresh calls; JUnit makes a new instance for each test, so it starts at 0.
     */
    private int refreshes;
    private int loads;

    /**
     * Fixed-width items: at 200 px each, five fill the 1000 px list, so 3 items leave the list's
     * end in view and 20 do not.
     */
    private static class Items extends HorizontalListAdapter {
        final int count;
        final int width;

        Items(int count, int width) {
            this.count = count;
            this.width = width;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = new View(parent.getContext());
            view.setLayoutParams(new RecyclerView.LayoutParams(width, ViewGroup.LayoutParams.MATCH_PARENT));
            return new RecyclerView.ViewHolder(view) {
            };
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        }

        @Override
        public int getItemCount() {
            return count;
        }
    }

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        listView = new HorizontalListView(activity);
        refreshLayout = listView.findViewById(R.id.refresh_layout);
        listView.setRefreshListener(new HorizontalRefreshLayout.RefreshListener() {
            @Override
            public boolean onLoadMore(HorizontalRefreshLayout layout) {
                loads++;
                return true;
            }

            @Override
            public void onRefresh(HorizontalRefreshLayout layout) {
                refreshes++;
            }

            @Override
            public void onPositionChanged(int position) {
            }
        });
        // The size given to the content view; showItems then measures and lays out at the same
        // 1000 by 600.
        activity.setContentView(listView, new ViewGroup.LayoutParams(1000, 600));
    }

    private void showItems(int count) {
        listView.setAdapter(new Items(count, 200));
        // Measures and lays out by hand so the list has its children at once, without waiting for
        // a layout pass.
        listView.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY));
        listView.layout(0, 0, 1000, 600);
    }

    private void touch(int action, float x) {
        long now = SystemClock.uptimeMillis();
        // Every event is at y 300, the middle of the 600 px height; only x varies, and the event
        // is recycled after dispatch.
        MotionEvent event = MotionEvent.obtain(now, now, action, x, 300, 0);
        refreshLayout.dispatchTouchEvent(event);
        event.recycle();
    }

    /**
     * A whole gesture: down at the first x, a move for each following x and up at the last, so
     * drag(10, 400) pulls 390 px.
     */
    private void drag(float... xs) {
        touch(MotionEvent.ACTION_DOWN, xs[0]);
        for (int i = 1; i < xs.length; i++) {
            touch(MotionEvent.ACTION_MOVE, xs[i]);
        }
        touch(MotionEvent.ACTION_UP, xs[xs.length - 1]);
    }

    private void idle(long millis) {
        // Advances the main looper's clock, running the posted animations and delayed tasks that
        // fall due within that time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    private String hint() {
        // Expects the header to be the first child of the content view, the refresh layout's first
        // child, with its hint text first inside it.
        ViewGroup header = (ViewGroup) ((ViewGroup) refreshLayout.getChildAt(0)).getChildAt(0);
        return ((VerticalTextView) header.getChildAt(0)).getText();
    }

    @Test
    public void pullPastTheHeaderRefreshesUntilFinished() {
        showItems(3);
        ViewGroup content = (ViewGroup) refreshLayout.getChildAt(0);
        // a pull in steps and a quick one: once past the header's width, the header stands wholly in view
        drag(10, 40, 100, 150, 200, 250, 300, 400);
        // Lets the release animation run before the count and the hint are checked.
        idle(250);
        assertEquals(1, refreshes);
        assertEquals(activity.getString(R.string.refresh_refreshing), hint());
        // A negative left padding would mean part of the header is off screen.
        assertTrue("header cut by " + -content.getPaddingLeft() + " px", content.getPaddingLeft() >= 0);

        // A pull while refreshing starts nothing new.
        drag(10, 40, 100, 400);
        idle(250);
        assertEquals(1, refreshes);

        listView.finishRefresh();
        // 350 ms gives the header time to hide after finishRefresh, so the hint is back to pull.
        idle(350);
        assertEquals(activity.getString(R.string.refresh_pull), hint());
        drag(10, 40, 100, 400);
        idle(250);
        assertEquals(2, refreshes);
        assertTrue("header cut by " + -content.getPaddingLeft() + " px", content.getPaddingLeft() >= 0);

        // a refresh nobody finishes ends by itself after five seconds
        idle(5350);
        assertEquals(activity.getString(R.string.refresh_pull), hint());
    }

    @Test
    public void aTapBesideAnOpenSwipeRowOnlyClosesIt() {
        // rows as the conversation list's: a swipe row 200 px wide, its 80 px secondary view behind the main one
        final int[] clicked = {-1};
        listView.setAdapter(new HorizontalListAdapter() {
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                SwipeRevealLayout row = new SwipeRevealLayout(parent.getContext());
                row.setLayoutParams(new RecyclerView.LayoutParams(200, ViewGroup.LayoutParams.MATCH_PARENT));
                row.addView(new View(parent.getContext()), new FrameLayout.LayoutParams(80, ViewGroup.LayoutParams.MATCH_PARENT));
                row.addView(new View(parent.getContext()), new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                return new RecyclerView.ViewHolder(row) {
                };
            }

            @Override
            public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
                ((ViewGroup) holder.itemView).getChildAt(1).setOnClickListener(v -> clicked[0] = position);
            }

            @Override
            public int getItemCount() {
                return 3;
            }
        });
        listView.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY));
        listView.layout(0, 0, 1000, 600);
        RecyclerView list = listView.getRecyclerView();
        SwipeRevealLayout first = (SwipeRevealLayout) list.getChildAt(0);
        // Opens without animation so the row is already open when the tap comes.
        first.open(false);

        // the next row, 50 px past the open one's right edge: the tap closes the open row and opens nothing
        long now = SystemClock.uptimeMillis();
        for (int action : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
            // The tap lands 50 px inside the second row, which starts where the first row's 200 px
            // end.
            MotionEvent event = MotionEvent.obtain(now, now, action, list.getChildAt(1).getLeft() + 50, 300, 0);
            listView.dispatchTouchEvent(event);
            event.recycle();
        }
        idle(300);
        assertEquals(false, first.isOpened());
        // Still -1: no row's main view received a click.
        assertEquals(-1, clicked[0]);
    }

    @Test
    public void shortPullHidesTheHeaderWithoutRefreshing() {
        showItems(3);
        // A 140 px drag stays below the distance that starts a refresh.
        drag(10, 40, 100, 150);
        idle(400);
        assertEquals(0, refreshes);
        assertEquals(activity.getString(R.string.refresh_pull), hint());
    }

    @Test
    public void loadsMoreOnlyAtTheEndAndOnceUntilFinished() {
        showItems(20);
        // With 20 items the list's end is out of view, so the call loads nothing.
        listView.loadMore();
        assertEquals(0, loads);

        showItems(3);
        listView.loadMore();
        assertEquals(1, loads);
        // A second call while the first load is unfinished is ignored.
        listView.loadMore();
        assertEquals(1, loads);

        // finishLoadMore lets the next call through at once.
        listView.finishLoadMore();
        listView.loadMore();
        assertEquals(2, loads);

        // a load nobody finishes ends by itself after five seconds
        idle(5000);
        listView.loadMore();
        assertEquals(3, loads);
    }
}
