/*
 * Holds a single content view in a horizontal LinearLayout and adds side-pull refresh and
 * load-more to it. A header from the RefreshViewHolder sits in an internal container whose
 * negative left padding hides it. Dragging right changes that padding and moves a state machine
 * from IDLE through PULLING, OVER_PULLING and RELEASING to REFRESHING. finishRefresh, or a 5
 * second timeout, hides the header again through HEADER_HIDING. Load-more runs separately under
 * the loadingMore flag. Each of the two modes blocks the other while it is active. For
 * RecyclerView content, a scroll listener also starts load-more at the end, reports the first
 * visible position, and signals leftward scrolls from far out.
 */
package com.solranor.horizontalrefreshlayout;

import android.animation.ValueAnimator;
import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.solranor.horizontalrefreshlayout.refreshview.BGAStickyNavLayout;
import com.solranor.horizontalrefreshlayout.refreshview.RefreshViewHolder;
import com.solranor.horizontalrefreshlayout.refreshview.ScrollChecks;

public class HorizontalRefreshLayout extends LinearLayout {
    /**
     * 刷新和加载更多的超时时间，单位为毫秒
     */
    private final static int REFRESH_TIMEOUT = 5000;
    /**
     * The rightward raw-X distance a move must exceed before the gesture is taken from the child.
     */
    private final int touchSlop;
    /**
     * The single pull-refresh state. It drives both the view holder callbacks and the guards in
     * the touch and refresh methods.
     */
    private RefreshState state = RefreshState.IDLE;
    /**
     * Tracked apart from state. While true, pulling and refreshing are refused, and load-more
     * cannot restart.
     */
    private boolean loadingMore = false;
    private Handler handler;
    private RefreshListener refreshListener;
    private RefreshViewHolder refreshViewHolder;
    private View customChild;
    private RecyclerView recyclerView;
    private WebView webView;
    private ScrollView scrollView;
    private LinearLayout contentLayout;
    //分隔条的宽度
    private int dividerWidth;
    //刷新View的偏移量，是一个负数，左内边距为headerOffset的时候，刚好把刷新View隐藏在屏幕外
    private int headerOffset;
    //刷新View的偏移量达到maxPullOffset的时候固定
    private int maxPullOffset;
    private View headerView;
    /**
     * Uses -1 to mean no gesture is in progress. lastRawX holds screen coordinates for
     * interception, and lastX holds view-local coordinates for the drag offset.
     */
    private float lastRawX = -1;
    private int lastX = -1;
    /**
     * Guards against adding a second scroll listener when the view is detached and attached again.
     */
    private boolean attached = false;
    private boolean showLoadingMoreView = true;
    private boolean pullRefreshEnable = true, loadMoreEnable = true;
    /**
     * The first visible position seen in the previous scroll callback, compared against the new
     * one to detect leftward scrolls.
     */
    private int lastFirstPosition = 0;
    private BGAStickyNavLayout stickyNavLayout;
    private ScrollLeftFromFarListener scrollLeftFromFarListener;

    public HorizontalRefreshLayout(Context context) {
        this(context, null);
    }

    public HorizontalRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        // Adding the container here makes it child 0, ahead of the view declared in XML, which is
        // why onFinishInflate expects exactly two children.
        initContentLayout();
        handler = new Handler();
        touchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
    }

    private boolean canLoadMore() {
        boolean result = false;
        // Checks content kinds in a fixed order, and the first check that passes decides. A custom
        // child always qualifies, and a RecyclerView defers to canRecyclerViewLoadMore.
        if (loadMoreEnable && !loadingMore && state == RefreshState.IDLE) {
            if (customChild != null) {
                result = true;
            } else if (ScrollChecks.isWebViewAtBottom(webView)) {
                result = true;
            } else if (ScrollChecks.isScrollViewAtBottom(scrollView)) {
                result = true;
            } else if (recyclerView != null) {
                result = canRecyclerViewLoadMore(recyclerView);
            } else if (stickyNavLayout != null) {
                if (stickyNavLayout.isAtBottom()) {
                    result = true;
                }
            }
        }
        return result;
    }

    private boolean canPullRefresh() {
        // A header view is required, so pulling works only after setRefreshViewHolder with a
        // holder that supplies one. The content must also be scrolled to its start.
        return pullRefreshEnable && !loadingMore && state != RefreshState.REFRESHING && headerView != null && hasScrollableChild();
    }

    private void startRefreshing() {
        // A delayed startRefreshing from releaseHeader may run after the state is already
        // REFRESHING. This check keeps the listener from being notified twice.
        if (state != RefreshState.REFRESHING) {
            state = RefreshState.REFRESHING;
            updateViewForState();
            notifyRefreshListener();
        }
    }

    private void notifyRefreshListener() {
        // Without a listener no timeout is posted, so REFRESHING lasts until finishRefresh is
        // called.
        if (refreshListener != null) {
            refreshListener.onRefresh(this);
            //超时后自动结束刷新
            handler.postDelayed(refreshDoneRunnable, REFRESH_TIMEOUT);
        }
    }

    private boolean handleMove(MotionEvent e) {
        if (state != RefreshState.REFRESHING && state != RefreshState.HEADER_HIDING && !loadingMore) {
            // After interception the down event never reached onTouchEvent, so the first move
            // becomes the anchor.
            if (lastX == -1) {
                lastX = (int) e.getX();
            }
            // The offset is the distance from the anchor divided by the drag ratio. Example: ratio
            // 2 and 300 px moved give 150. With headerOffset -200, newX is -50, which means
            // PULLING with scale 1 - (-50 / -200) = 0.75.
            int offset = (int) (((int) e.getX() - lastX) / refreshViewHolder.getDragRatio());
            if (offset > 0 && canPullRefresh()) {
                int newX = headerOffset + offset;
                // A newX of exactly 0 matches neither branch, but the padding is still set below.
                if (newX > 0) {
                    if (state != RefreshState.OVER_PULLING) {
                        state = RefreshState.OVER_PULLING;
                        updateViewForState();
                    }
                    refreshViewHolder.onMove(state, newX);
                } else if (newX < 0) {
                    RefreshState oldState = state;
                    if (state != RefreshState.PULLING) {
                        state = RefreshState.PULLING;
                        // The first move out of IDLE does not call onPulling. Dropping back from
                        // OVER_PULLING does.
                        if (oldState != RefreshState.IDLE) {
                            updateViewForState();
                        }
                    }
                    float scale = 1.0f - newX * 1.0f / headerOffset;
                    refreshViewHolder.onPullProgress(scale, offset);
                    refreshViewHolder.onMove(state, newX);
                }
                // Only the padding is capped. The state and onMove use the uncapped value.
                newX = Math.min(newX, maxPullOffset);
                contentLayout.setPadding(newX, 0, 0, 0);
                if (refreshViewHolder.shouldRelease()) {
                    // The holder can trigger release while still dragging. Resetting lastX makes
                    // any later move anchor at its own x.
                    lastX = -1;
                    releaseHeader();
                }
                // Only rightward drags that are allowed to pull are consumed; other moves fall
                // through to super.
                return true;
            }
        }
        return false;
    }

    private boolean handleRelease() {
        boolean consumed = false;

        // The release counts as consumed whenever the header is not fully hidden.
        if (contentLayout.getPaddingLeft() != headerOffset) {
            consumed = true;
        }
        if (state == RefreshState.PULLING || state == RefreshState.IDLE) {
            // HEADER_HIDING is set only for the update call, then IDLE right away. The delayed
            // reset in resetHeaderAnimated still finishes because it accepts IDLE.
            state = RefreshState.HEADER_HIDING;
            updateViewForState();
            resetHeaderAnimated();
            state = RefreshState.IDLE;
        } else if (state == RefreshState.OVER_PULLING) {
            // The padding stays where the drag left it; the header is not animated here.
            releaseHeader();
        }
        lastX = -1;
        return consumed;
    }

    private void releaseHeader() {
        // onReleasing fires once, but every call posts another startRefreshing, and its state
        // check absorbs the extras.
        if (state != RefreshState.RELEASING) {
            state = RefreshState.RELEASING;
            updateViewForState();
        }
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                startRefreshing();
            }
        }, refreshViewHolder.getReleaseDelay());
    }

    private void updateViewForState() {
        switch (state) {
            case IDLE:
                refreshViewHolder.onIdle();
                break;
            case PULLING:
                refreshViewHolder.onPulling();
                break;
            case OVER_PULLING:
                refreshViewHolder.onOverPulling();
                break;
            case RELEASING:
                refreshViewHolder.onReleasing();
                break;
            case REFRESHING:
                refreshViewHolder.onRefreshing();
                break;
            // HEADER_HIDING has no case, so moving into it triggers no holder callback.
            default:
                break;
        }
    }

    private void resetHeaderAnimated() {
        // Animates from the current padding back to headerOffset, the point where the header is
        // just off screen.
        ValueAnimator animator = ValueAnimator.ofInt(contentLayout.getPaddingLeft(), headerOffset);
        animator.setDuration(refreshViewHolder.getAnimDuration());
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int value = (Integer) animation.getAnimatedValue();
                contentLayout.setPadding(value, 0, 0, 0);
            }
        });
        animator.start();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Skipped if a new pull or refresh changed the state during the animation.
                // Otherwise it snaps the padding exactly and ends with onHeaderHidden followed by
                // onIdle.
                if (state != RefreshState.HEADER_HIDING && state != RefreshState.IDLE) {
                    return;
                }
                contentLayout.setPadding(headerOffset, 0, 0, 0);
                state = RefreshState.IDLE;
                refreshViewHolder.onHeaderHidden();
                updateViewForState();
            }
        }, refreshViewHolder.getAnimDuration());
    }

    private void resetLoadingMore() {
        loadingMore = false;
        refreshViewHolder.onLoadingMoreReset();
    }

    public boolean canRecyclerViewLoadMore(RecyclerView recyclerView) {
        // Requires an adapter with at least one item and the list scrolled to its end.
        return !loadingMore && state != RefreshState.REFRESHING && recyclerView.getAdapter() != null && recyclerView.getAdapter().getItemCount() != 0 && ScrollChecks.isRecyclerViewAtBottom(recyclerView);
    }

    public void loadMore() {
        if (canLoadMore()) {
            if (refreshListener != null) {
                // The listener's return value decides whether load-more mode is entered. The 5
                // second timeout is posted either way, and it has no effect when loadingMore is
                // false.
                loadingMore = refreshListener.onLoadMore(this);
                if (loadingMore && showLoadingMoreView) {
                    refreshViewHolder.showLoadingMore();
                }
                handler.postDelayed(loadMoreDoneRunnable, REFRESH_TIMEOUT);
            }
        }
    }

    public void smoothRefresh() {
        if (state == RefreshState.IDLE && canPullRefresh()) {
            // The state becomes REFRESHING before the animation, so touches and load-more are
            // refused while the header slides to padding 0.
            state = RefreshState.REFRESHING;
            updateViewForState();
            ValueAnimator animator = ValueAnimator.ofInt(contentLayout.getPaddingLeft(), 0);
            animator.setDuration(refreshViewHolder.getAnimDuration());
            animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    int value = (Integer) animation.getAnimatedValue();
                    contentLayout.setPadding(value, 0, 0, 0);
                }
            });
            animator.start();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // The listener is notified only after the header has fully appeared.
                    notifyRefreshListener();
                }
            }, refreshViewHolder.getAnimDuration());
        }
    }

    public void finishLoadMore() {
        // Cancels the pending timeout so an early finish is not repeated later.
        handler.removeCallbacks(loadMoreDoneRunnable);
        if (loadingMore) {
            // The holder gets its reset callback only when it was asked to show the loading view.
            if (showLoadingMoreView) {
                resetLoadingMore();
            } else {
                loadingMore = false;
            }
        }
    }

    public void finishRefresh() {
        // Outside REFRESHING this only cancels the timeout.
        handler.removeCallbacks(refreshDoneRunnable);
        if (state == RefreshState.REFRESHING) {
            state = RefreshState.HEADER_HIDING;
            updateViewForState();
            resetHeaderAnimated();
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (!attached) {
            //防止重复添加滑动监听器
            attachScrollListener();
            attached = true;
        }
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        // Child 0 is the internal container, so exactly one XML child gives a count of 2. With no
        // XML child the count is 1 and this throws.
        if (getChildCount() == 2) {
            View view = getChildAt(1);
            if (view instanceof ScrollView) {
                scrollView = (ScrollView) view;
            } else if (view instanceof RecyclerView) {
                recyclerView = (RecyclerView) view;
            } else if (view instanceof WebView) {
                webView = (WebView) view;
            } else if (view instanceof BGAStickyNavLayout) {
                stickyNavLayout = (BGAStickyNavLayout) view;
                stickyNavLayout.setRefreshLayout(this);
            } else {
                customChild = view;
                // Being clickable lets the custom child consume the down event, so later events of
                // the gesture still pass through onInterceptTouchEvent.
                customChild.setClickable(true);
            }
        } else {
            throw new RuntimeException(HorizontalRefreshLayout.class.getSimpleName() + "must have only one child");
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent e) {
        switch (e.getAction()) {
            case MotionEvent.ACTION_DOWN:
                lastRawX = e.getRawX();
                break;
            case MotionEvent.ACTION_UP:
                lastRawX = -1;
                break;
            case MotionEvent.ACTION_MOVE:
                // Changing the action to CANCEL before calling super, then returning true, takes
                // the gesture from the child. Later events go to onTouchEvent.
                if (!loadingMore && state != RefreshState.REFRESHING && e.getRawX() - lastRawX > touchSlop && canPullRefresh()) {
                    e.setAction(MotionEvent.ACTION_CANCEL);
                    super.onInterceptTouchEvent(e);
                    return true;
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                lastRawX = -1;
                break;
            default:
                break;
        }
        return super.onInterceptTouchEvent(e);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Without a header, every touch falls through to LinearLayout.
        if (headerView != null) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    lastX = (int) event.getX();
                    // Returning true on down keeps the rest of the gesture coming to this view.
                    return true;
                case MotionEvent.ACTION_MOVE:
                    if (handleMove(event)) {
                        return true;
                    }
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    if (handleRelease()) {
                        return true;
                    }
                    break;
                default:
                    break;
            }
        }
        return super.onTouchEvent(event);
    }

    private void initContentLayout() {
        contentLayout = new LinearLayout(getContext());
        contentLayout.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
        contentLayout.setOrientation(HORIZONTAL);
        addView(contentLayout);
    }

    private void initHeaderView() {
        headerView = refreshViewHolder.getHeaderView();
        if (headerView != null) {
            headerView.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.MATCH_PARENT));
            // Example: a header 200 px wide gives headerOffset -200, which hides it exactly. An
            // over-pull ratio of 0.5 gives maxPullOffset 100.
            int headerWidth = refreshViewHolder.getHeaderWidth();
            //这里必须乘以 -1
            headerOffset = headerWidth * -1;
            //计算出最大偏移量
            maxPullOffset = (int) (headerWidth * refreshViewHolder.getOverPullRatio());
            contentLayout.setPadding(headerOffset, 0, 0, 0);
            // Index 0 keeps the header to the left of anything else in the container.
            contentLayout.addView(headerView, 0);
        }
    }

    public void setIsShowLoadingMoreView(boolean showLoadingMoreView) {
        this.showLoadingMoreView = showLoadingMoreView;
    }

    public void setScrollLeftFromFarListener(ScrollLeftFromFarListener listener) {
        this.scrollLeftFromFarListener = listener;
    }

    private boolean hasScrollableChild() {
        if (customChild != null) {
            return true;
        }
        // Pulling is allowed when the detected content reports it is at its start according to
        // ScrollChecks. A custom child always allows it.
        return ScrollChecks.isAtTop(webView) || ScrollChecks.isAtTop(scrollView) || ScrollChecks.isRecyclerViewAtTop(recyclerView) || ScrollChecks.isStickyNavAtTop(stickyNavLayout);
    }


    private void attachScrollListener() {
        // Only RecyclerView content gets a listener, so auto load-more, position reports and
        // far-scroll signals need a RecyclerView child.
        if (recyclerView != null) {
            recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                    // Load-more is checked when scrolling stops or a fling begins to settle.
                    if (newState == RecyclerView.SCROLL_STATE_IDLE || newState == RecyclerView.SCROLL_STATE_SETTLING) {
                        if (canLoadMore()) {
                            loadMore();
                        }
                    }
                    // The first visible position is reported on every scroll-state change while an
                    // adapter is set.
                    if (HorizontalRefreshLayout.this.recyclerView.getAdapter() != null) {
                        RecyclerView.LayoutManager layoutManager = HorizontalRefreshLayout.this.recyclerView.getLayoutManager();
                        if (layoutManager instanceof LinearLayoutManager) {
                            int position = ((LinearLayoutManager) layoutManager).findFirstVisibleItemPosition();
                            if (refreshListener != null) {
                                refreshListener.onPositionChanged(position);
                            }
                        }
                    }
                }

                @Override
                public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                    super.onScrolled(recyclerView, dx, dy);
                    // Only a LinearLayoutManager is tracked; other layout managers are skipped.
                    RecyclerView.LayoutManager manager = HorizontalRefreshLayout.this.recyclerView.getLayoutManager();
                    if (!(manager instanceof LinearLayoutManager)) {
                        return;
                    }
                    LinearLayoutManager linearLayoutManager = (LinearLayoutManager) manager;
                    if (linearLayoutManager == null) {
                        return;
                    }
                    int firstPosition = linearLayoutManager.findFirstVisibleItemPosition();
                    // Fires only when moving left from beyond position 8. Going from 12 to 11
                    // fires it; going from 8 to 7 does not.
                    if (firstPosition < lastFirstPosition && lastFirstPosition > 8 && scrollLeftFromFarListener != null) {
                        scrollLeftFromFarListener.onScrollLeftFromFar();
                    }
                    lastFirstPosition = firstPosition;
                }
            });
        }
    }

    public void setRefreshListener(RefreshListener listener) {
        this.refreshListener = listener;
    }

    public interface RefreshListener {
        /**
         * 加载更多的时候调用
         * 加载完成后应调用 {@link #finishLoadMore()}
         *
         * @param refreshLayout 刷新控件
         * @return true 表示进入加载更多状态
         */
        public boolean onLoadMore(HorizontalRefreshLayout refreshLayout);

        /**
         * Called when a refresh starts, either after the release delay or after smoothRefresh's
         * animation. finishRefresh should follow; otherwise the 5 second timeout calls it.
         */
        public void onRefresh(HorizontalRefreshLayout refreshLayout);

        /**
         * 位置改变时调用
         *
         * @param position 当前位置
         */
        public void onPositionChanged(int position);
    }

    /**
     * 设置分隔条的宽度(单位为像素)
     *
     * @param width 分隔条的宽度(单位为像素)
     */
    public void setDividerWidth(int width) {
        this.dividerWidth = width;
    }

    /**
     * 设置下拉刷新控件的样式
     *
     * @param viewHolder 装饰者，提供下拉刷新的UI控件
     */
    public void setRefreshViewHolder(RefreshViewHolder viewHolder) {
        this.refreshViewHolder = viewHolder;
        // Attaches the holder before building the header, which reads its width and ratios from
        // the holder.
        refreshViewHolder.attach(this);
        initHeaderView();
    }

    /**
     * Kept as fields so removeCallbacks can cancel these exact instances when finishing early.
     */
    private final Runnable refreshDoneRunnable = new Runnable() {
        @Override
        public void run() {
            finishRefresh();
        }
    };
    private final Runnable loadMoreDoneRunnable = new Runnable() {
        @Override
        public void run() {
            finishLoadMore();
        }
    };

    /**
     * 设置是否开启加载更多功能
     *
     * @param enable true 开启加载更多功能 false 禁用加载更多功能
     */
    public void setLoadMoreEnable(boolean enable) {
        this.loadMoreEnable = enable;
    }

    /**
     * @return true 开启加载更多功能 false 禁用加载更多功能
     */
    public boolean isLoadMoreEnabled() {
        return loadMoreEnable;
    }

    /**
     * 设置是否开启下拉刷新功能
     *
     * @param enable true 开启下拉刷新功能， false 禁用下拉刷新功能
     */
    public void setPullRefreshEnable(boolean enable) {
        this.pullRefreshEnable = enable;
    }

    /**
     * @return true 开启下拉刷新功能， false 禁用下拉刷新功能
     */
    public boolean isPullRefreshEnabled() {
        return pullRefreshEnable;
    }

    /**
     * 刷新的六种状态
     */
    public enum RefreshState {
        /**
         * 闲置
         */
        IDLE,
        /**
         * 下拉状态
         */
        PULLING,
        /**
         * 头部隐藏中
         */
        HEADER_HIDING,
        /**
         * 拉过一定距离
         */
        OVER_PULLING,
        /**
         * 松手到最终显示出来的过程中
         */
        RELEASING,
        /**
         * 刷新中
         */
        REFRESHING
    }

    /**
     * Implemented by HorizontalListView to show its scroll-left button.
     */
    public interface ScrollLeftFromFarListener {
        void onScrollLeftFromFar();
    }
}
