/*
 * Builds a horizontal list widget by inflating a layout that holds a HorizontalRefreshLayout
 * around a RecyclerView, a scroll-left button and a footer. Most public methods pass straight
 * through to the RecyclerView, its layout manager, the divider decoration or the refresh layout.
 * Pull refresh starts disabled and load-more starts enabled. Setting a non-null refresh listener
 * switches both on. The item click listener is kept in a field, so an adapter set later still
 * receives it. A touch-down outside an opened swipe item closes that item and is intercepted. When
 * the refresh layout reports a leftward scroll from far out, the scroll-left button is shown
 * briefly if it has been enabled.
 */
package com.solranor.horizontalrefreshlayout;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearSmoothScroller;
import androidx.recyclerview.widget.RecyclerView;

import com.chauthai.swipereveallayout.SwipeRevealLayout;
import com.solranor.horizontalrefreshlayout.refreshview.DefaultRefreshViewHolder;
import com.solranor.im.components.ListDividerDecoration;

import com.solranor.im.R;

/**
 * It listens to clicks on its own scroll-left button and to the refresh layout's far-scroll
 * callback, which the constructor registers.
 */
public class HorizontalListView extends FrameLayout implements View.OnClickListener, HorizontalRefreshLayout.ScrollLeftFromFarListener {
    private RecyclerView recyclerView;
    private LinearLayoutManagerWithScrollLeft layoutManager;
    private ImageView scrollLeftButton;
    private OnItemClickListener onItemClickListener;
    private Handler handler;
    private ListDividerDecoration divider;
    /**
     * Starts false, so onScrollLeftFromFar does nothing until setScrollLeftButtonEnabled(true) is
     * called.
     */
    private boolean scrollLeftButtonEnabled = false;
    private LinearSmoothScroller smoothScroller;
    private HorizontalRefreshLayout refreshLayout;

    public HorizontalListView(Context context) {
        this(context, null);
    }

    public HorizontalListView(final Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HorizontalListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Inflating with this view as root attaches the layout's views directly, so the
        // findViewById calls below depend on the ids in that layout.
        LayoutInflater.from(context).inflate(R.layout.horizontal_list_view, this);
        refreshLayout = findViewById(R.id.refresh_layout);
        // The view holder has to be set here because setRefreshViewHolder creates the header view.
        // Without a header, the refresh layout never allows a pull and ignores touches.
        refreshLayout.setRefreshViewHolder(new DefaultRefreshViewHolder(context, true));
        // Registers this view so the refresh layout's RecyclerView scroll listener can call
        // onScrollLeftFromFar.
        refreshLayout.setScrollLeftFromFarListener(this);
        //默认不启用下拉刷新功能，在设置监听器 {@link #setRefreshListener(HorizontalRefreshLayout.RefreshListener)} 的时候会自动开启
        refreshLayout.setPullRefreshEnable(false);
        refreshLayout.setLoadMoreEnable(true);
        recyclerView = findViewById(R.id.recycler_view);
        recyclerView.setHasFixedSize(true);
        layoutManager = new LinearLayoutManagerWithScrollLeft(context);
        layoutManager.setScrollEnabled(false);
        recyclerView.setLayoutManager(layoutManager);
        //获取分隔条的Drawable
        TypedArray ta = getContext().obtainStyledAttributes(attrs, R.styleable.HorizontalListView, defStyleAttr, 0);
        Drawable d = null;
        if (ta.hasValue(R.styleable.HorizontalListView_divider)) {
            d = ta.getDrawable(R.styleable.HorizontalListView_divider);
            if (d != null) {
                // Setting the callback lets an animated or changing drawable invalidate this view.
                d.setCallback(this);
            }
        }
        // A decoration is created and added even when no divider attribute was given, so the
        // divider setters always have an instance to update.
        divider = new ListDividerDecoration(context, 0, d);
        recyclerView.addItemDecoration(divider);
        ta.recycle();

        scrollLeftButton = findViewById(R.id.scroll_left);
        scrollLeftButton.setOnClickListener(this);
        // Created on the thread that builds the view. It is used only to hide the scroll-left
        // button after a delay.
        handler = new Handler();
        smoothScroller = new LinearSmoothScroller(getContext()) {
            private static final float MILLISECONDS_PER_INCH = 300.0F;

            @Override
            protected float calculateSpeedPerPixel(DisplayMetrics displayMetrics) {
                // Gives the time per pixel as 300 ms per inch divided by screen density. At 480
                // dpi that is 0.625 ms per pixel, so a 1000 px scroll takes about 625 ms.
                return MILLISECONDS_PER_INCH / displayMetrics.densityDpi;
            }
        };
    }

    public void smoothScrollRecyclerBy(int dx, int dy) {
        layoutManager.smoothScrollBy(recyclerView, dx, dy);
    }

    public RecyclerView.ViewHolder getViewHolderAt(int position) {
        // Returns null when no bound view exists for that adapter position, for example when it is
        // off screen.
        return recyclerView.findViewHolderForAdapterPosition(position);
    }

    public RecyclerView.ViewHolder findViewHolderAt(int position) {
        return recyclerView.findViewHolderForAdapterPosition(position);
    }

    public boolean isLoadMoreEnabled() {
        return refreshLayout.isLoadMoreEnabled();
    }

    public RecyclerView.Adapter getAdapter() {
        return recyclerView.getAdapter();
    }

    public int getFirstVisiblePosition() {
        // These position getters return RecyclerView.NO_POSITION when nothing is laid out.
        return layoutManager.findFirstVisibleItemPosition();
    }

    public int getLastCompleteVisiblePosition() {
        return layoutManager.findLastCompletelyVisibleItemPosition();
    }

    public int getLastVisiblePosition() {
        return layoutManager.findLastVisibleItemPosition();
    }

    public RecyclerView getRecyclerView() {
        return recyclerView;
    }

    public boolean isPullRefreshEnabled() {
        return refreshLayout.isPullRefreshEnabled();
    }

    public void removeDivider() {
        recyclerView.removeItemDecoration(divider);
    }

    public void scrollToPositionWithOffset(int position, int offset) {
        layoutManager.scrollToPositionWithOffset(position, offset);
    }

    public void scrollToPosition(int position) {
        recyclerView.scrollToPosition(position);
    }

    public void scrollToLast() {
        // An adapter must be set. With 5 items, position 4 is placed at the start edge with offset
        // 0.
        int count = getAdapter().getItemCount();
        layoutManager.scrollToPositionWithOffset(count - 1, 0);
    }

    public void setFooterVisible(boolean visible) {
        findViewById(R.id.footer).setVisibility(visible ? VISIBLE : GONE);
    }

    public void scrollToOffset(int offset) {
        // The argument is used as an adapter position, not as a pixel offset.
        layoutManager.scrollToPosition(offset);
    }

    public void smoothScrollTo(int position) {
        // A single smooth scroller instance is reused. Each call retargets it and starts it again
        // with the slower speed defined in the constructor.
        smoothScroller.setTargetPosition(position);
        layoutManager.startSmoothScroll(smoothScroller);
    }

    @Override
    public void onClick(View v) {
        int resId = v.getId();
        if (resId == R.id.scroll_left) {
            // Uses the RecyclerView's default smooth scroll, not the slower custom scroller.
            recyclerView.smoothScrollToPosition(0);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // Only touch-down is examined. Finding an opened swipe item also starts closing it.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            SwipeRevealLayout swipeRevealLayout = this.findRevealedSwipeLayout();
            if (swipeRevealLayout != null) {
                float y = event.getY();
                float x = event.getX();
                View child = null;
                // With at least two children, the first child's bounds are offset by the item's
                // left and top. Example: an item at left 200 whose first child spans 0 to 150
                // gives x from 200 to 350, so a down at x 400 is intercepted.
                if (swipeRevealLayout.getChildCount() >= 2) {
                    child = swipeRevealLayout.getChildAt(0);
                }

                if (child != null) {
                    Rect r = new Rect(swipeRevealLayout.getLeft() + child.getLeft(),
                            swipeRevealLayout.getTop() + child.getTop(),
                            swipeRevealLayout.getLeft() + child.getRight(),
                            swipeRevealLayout.getTop() + child.getBottom());
                    if (!r.contains((int) x, (int) y)) {
                        // Returning true takes the gesture from the children, so the tap only
                        // closes the revealed item instead of also clicking something.
                        return true;
                    }
                }
            }
        }

        return super.onInterceptTouchEvent(event);
    }

    /**
     * Scans only the currently attached item views. It closes the first opened swipe item with
     * animation and returns it, or returns null when none is opened.
     */
    private SwipeRevealLayout findRevealedSwipeLayout() {

        final int childCount = this.recyclerView.getChildCount();
        if (childCount <= 0) {
            return null;
        }
        for (int i = 0; i < childCount; i++) {
            final View itemView = recyclerView.getChildAt(i);
            if (itemView instanceof SwipeRevealLayout) {
                SwipeRevealLayout layout = (SwipeRevealLayout) itemView;
                if (layout.isOpened()) {
                    layout.close(true);
                    return layout;
                }
            }
        }
        return null;
    }

    /**
     * 加载更多
     * 调用该方法前要保证加载更多功能可用，否则该方法无效
     * {@link #setEnableLoadMore(boolean)}
     * {@link #setRefreshListener(HorizontalRefreshLayout.RefreshListener)}
     */
    public void loadMore() {
        // Does nothing unless the refresh layout's own load-more checks pass.
        refreshLayout.loadMore();
    }

    /**
     * 以滑动的方式让RefreshLayout显示下拉刷新View并执行相关回调
     * 调用该方法前要保证下拉刷新功能可用，否则该方法无效
     * {@link #setEnableRefresh(boolean)}
     */
    public void smoothRefresh() {
        refreshLayout.smoothRefresh();
    }

    /**
     * 加载更多完成后，必须调用该方法告诉RefreshLayout界面变化
     */
    public void finishLoadMore() {
        refreshLayout.finishLoadMore();
    }

    /**
     * 刷新完成后，必须调用该方法告诉RefreshLayout界面变化
     */
    public void finishRefresh() {
        refreshLayout.finishRefresh();
    }

    /**
     * 设置adapter
     */
    public void setAdapter(@Nullable HorizontalListAdapter adapter) {
        recyclerView.setAdapter(adapter);
        // Reapplies the stored click listener, so calling setOnItemClickListener before or after
        // setAdapter gives the same result.
        if (onItemClickListener != null && adapter != null) {
            adapter.setOnItemClickListener(onItemClickListener);
        }
    }

    /**
     * 设置分隔条样式，资源id不大于0时移除分隔条
     */
    public void setDivider(int resId) {
        // Ids of 0 or less remove the decoration. A later positive id only changes the drawable of
        // that same decoration and does not add it back.
        if (resId > 0) {
            divider.setDivider(ContextCompat.getDrawable(getContext(), resId));
        } else {
            recyclerView.removeItemDecoration(divider);
        }
    }

    /**
     * 控制是否可以加载更多
     *
     * @param enable false 禁用加载更多功能
     */
    public void setEnableLoadMore(boolean enable) {
        refreshLayout.setLoadMoreEnable(enable);
    }

    /**
     * 控制是否可以下拉刷新
     *
     * @param enable false 禁用下拉刷新功能
     */
    public void setEnableRefresh(boolean enable) {
        refreshLayout.setPullRefreshEnable(enable);
    }

    /**
     * 设置item点击监听器
     */
    public void setOnItemClickListener(OnItemClickListener listener) {
        // The current adapter must be a HorizontalListAdapter or null, otherwise the cast throws.
        HorizontalListAdapter adapter = (HorizontalListAdapter) getAdapter();
        if (adapter != null) {
            adapter.setOnItemClickListener(listener);
        }
        this.onItemClickListener = listener;
    }

    /**
     * 为RecyclerView添加滑动监听器
     *
     * @param listener 滑动监听器
     */
    public void setOnScrollListener(RecyclerView.OnScrollListener listener) {
        // Each call adds another listener; earlier ones stay registered.
        recyclerView.addOnScrollListener(listener);
    }

    /**
     * 设置刷新监听器
     *
     * @param listener 刷新监听器
     */
    public void setRefreshListener(HorizontalRefreshLayout.RefreshListener listener) {
        // A null listener clears the callback but leaves the enable flags as they are.
        if (listener != null) {
            if (!refreshLayout.isPullRefreshEnabled()) {
                setEnableRefresh(true);
            }
            if (!refreshLayout.isLoadMoreEnabled()) {
                setEnableLoadMore(true);
            }
        }
        refreshLayout.setRefreshListener(listener);
    }

    /**
     * 设置点击快速“跳转”至最左端按钮是否启用
     *
     * @param enable true 启用
     */
    public void setScrollLeftButtonEnabled(boolean enable) {
        scrollLeftButtonEnabled = enable;
    }

    /**
     * 设置点击快速“跳转”至最左端按钮左边距
     *
     * @param distance 距离
     */
    public void setScrollToLeftMargin(int distance) {
        // The button's existing layout params are changed in place, and the margin applies when
        // the button is next laid out.
        MarginLayoutParams p = (MarginLayoutParams) scrollLeftButton.getLayoutParams();
        p.leftMargin = distance;
    }

    public void setScrollbarEnable(boolean enable) {

    }

    /**
     * 快速定位到指定位置
     *
     * @param position 指定位置
     */
    public void setSelection(int position) {
        // Puts the given position at the start edge with no offset, without animation.
        layoutManager.scrollToPositionWithOffset(position, 0);
    }

    /**
     * 设置是否显示尾部item分隔条
     */
    public void setShowEndDivider(boolean showEndDivider) {
        divider.setShowEndDivider(showEndDivider);
    }

    /**
     * 设置是否显示头部item分隔条
     */
    public void setShowHeaderDivider(boolean showHeaderDivider) {
        divider.setShowHeaderDivider(showHeaderDivider);
        // The width is passed on only when the header divider is turned on; turning it off leaves
        // the refresh layout's last value.
        if (showHeaderDivider) {
            //把分隔条的宽度传给刷新控件
            refreshLayout.setDividerWidth(divider.getDividerWidth());
        }
    }

    /**
     * 设置分隔条
     *
     * @param drawable 分隔条
     */
    public void setDivider(final Drawable drawable) {
        // A null drawable removes the decoration rather than clearing its drawable.
        if (drawable != null) {
            divider.setDivider(drawable);
        } else {
            recyclerView.removeItemDecoration(divider);
        }
    }

    /**
     * 从离最左侧较远的位置向左滑动时该方法将被执行
     */
    @Override
    public void onScrollLeftFromFar() {
        // Each call cancels any earlier pending hide and posts a new hide after 2 seconds.
        if (scrollLeftButtonEnabled) {
            // While calls keep arriving less than 2 seconds apart, the button stays visible.
            scrollLeftButton.setVisibility(VISIBLE);
            handler.removeCallbacksAndMessages(null);
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    scrollLeftButton.setVisibility(GONE);
                }
            }, 2 * 1000);
        }
    }
}
