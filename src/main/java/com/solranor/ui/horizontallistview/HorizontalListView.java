/*
 * A FrameLayout that inflates a layout holding a HorizontalRefreshLayout, a horizontally scrolling
 * RecyclerView and a scroll-to-start button, and passes most calls on to the RecyclerView, its
 * LinearLayoutManager, a ListDividerDecoration or the refresh layout. Pull refresh starts switched
 * off, and setRefreshListener turns it on when it receives a non-null listener. When the refresh
 * layout reports a scroll back from far along and the button is enabled, the button shows for two
 * seconds. Tapping the button smooth-scrolls the list to position 0.
 */
package com.solranor.ui.horizontallistview;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.solranor.im.R;
import com.solranor.horizontalrefreshlayout.HorizontalRefreshLayout;
import com.solranor.horizontalrefreshlayout.HorizontalRefreshLayout.ScrollLeftFromFarListener;
import com.solranor.horizontalrefreshlayout.refreshview.DefaultRefreshViewHolder;
import com.solranor.im.components.ListDividerDecoration;
import com.solranor.im.components.OnCategorySelectedListener;

public class HorizontalListView extends FrameLayout implements View.OnClickListener, ScrollLeftFromFarListener {
	RecyclerView recyclerView;
	private LinearLayoutManager layoutManager;
	private ListDividerDecoration divider;
	ImageView scrollLeftButton;
	private Handler handler;
	private boolean scrollLeftButtonEnabled = false;
	private HorizontalRefreshLayout refreshLayout;

	public HorizontalListView(Context context) {
		this(context, null);
	}

	public HorizontalListView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public HorizontalListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);

		LayoutInflater inflater = LayoutInflater.from(context);
		inflater.inflate(R.layout.horizontal_list, this);
		refreshLayout = findViewById(R.id.refresher);
		refreshLayout.setRefreshViewHolder(new DefaultRefreshViewHolder(context,true));
		refreshLayout.setScrollLeftFromFarListener(this);
		// Pull refresh stays off until setEnableRefresh(true) or setRefreshListener with a
		// non-null listener turns it on.
		refreshLayout.setPullRefreshEnable(false);

		recyclerView = findViewById(R.id.horizontal_recycler_view);
		layoutManager = new LinearLayoutManager(context);
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
		recyclerView.setLayoutManager(layoutManager);

        // The divider attribute holds the divider drawable. Setting this view as the drawable's
        // callback lets the drawable's invalidations redraw the view.
        TypedArray ta = getContext().obtainStyledAttributes(attrs, R.styleable.HorizontalListView, defStyle, 0);
        Drawable drawable = null;
        if (ta.hasValue(R.styleable.HorizontalListView_divider)) {
            drawable = ta.getDrawable(R.styleable.HorizontalListView_divider);
            if (drawable != null) {
                drawable.setCallback(this);
            }
        }
        // When the attribute is absent, drawable stays null and the decoration receives it that
        // way; setDivider can give it a drawable later.
        divider = new ListDividerDecoration(context, 0, drawable);
		recyclerView.addItemDecoration(divider);
        ta.recycle();

		scrollLeftButton = findViewById(R.id.btn_scroll_to_left);
		scrollLeftButton.setOnClickListener(this);
		// This Handler has no explicit Looper, so it uses the Looper of the thread that builds the
		// view, and the hide runnable below runs on that thread.
		handler = new Handler();
	}

	/**
	 * Finds the child under the event's x and y, then returns that child's adapter position.
	 */
	final int getPositionForEvent(MotionEvent ev){
		View v = recyclerView.findChildViewUnder(ev.getX(), ev.getY());
		return recyclerView.getChildAdapterPosition(v);
	}

	@Override
	public void onScrollLeftFromFar() {
		// Each report posts its own two-second hide and never cancels earlier ones, so a hide
		// posted by an earlier report can still run after a later show.
		if(scrollLeftButtonEnabled){
			scrollLeftButton.setVisibility(View.VISIBLE);
			handler.postDelayed(new Runnable() {
				@Override
				public void run() {
					scrollLeftButton.setVisibility(View.GONE);
				}
			}, 2000);
		}
	}

	public void scrollToPosition(int position, int offset) {
		layoutManager.scrollToPositionWithOffset(position, offset);
	}

    public void removeDivider(){
        recyclerView.removeItemDecoration(divider);
    }

    public void stopRefreshing(){
        refreshLayout.finishRefresh();
    }

    public void stopLoadingMore(){
        refreshLayout.finishLoadMore();
    }

    public void scrollToEnd(){
        // Needs an adapter to be set, because getAdapter returns the RecyclerView's adapter and
        // this line reads its item count.
        layoutManager.scrollToPositionWithOffset(getAdapter().getItemCount() - 1, 0);
    }

	public RecyclerView.Adapter getAdapter() {
		return recyclerView.getAdapter();
	}

	public int getFirstVisiblePosition() {
		return layoutManager.findFirstVisibleItemPosition();
	}

	public int getLastVisiblePosition() {
		return layoutManager.findLastVisibleItemPosition();
	}

	public RecyclerView getRecyclerView() {
		return recyclerView;
	}

	@Override
	public void onClick(View v) {
		// Only the scroll-to-start button registers this view as its click listener.
		if (v.getId() == R.id.btn_scroll_to_left) {
			recyclerView.smoothScrollToPosition(0);
		}
	}

	public void setAdapter(RecyclerView.Adapter adapter) {
		recyclerView.setAdapter(adapter);
	}

	public void setDivider(int dividerId) {
		divider.setDivider(ContextCompat.getDrawable(getContext(), dividerId));
	}

	public void setEnableRefresh(boolean isEnabled) {
		refreshLayout.setPullRefreshEnable(isEnabled);
	}

	public void setOnItemClickListener(ItemClickListener listener) {
		// Each call adds one more touch listener and keeps the earlier ones, so calling it twice
		// gives two live click handlers.
		recyclerView.addOnItemTouchListener(new ItemClickGestureListener(this, getContext(), listener));
	}

	public void setOnScrollListener(RecyclerView.OnScrollListener onScrollListener) {
		// Adds to the RecyclerView's scroll listeners and does not replace them.
		recyclerView.addOnScrollListener(onScrollListener);
	}

	public void setRefreshListener(OnCategorySelectedListener listener) {
		// A null listener leaves the current enabled state as it is, and so does a listener that
		// arrives while refresh is already on.
		if (!refreshLayout.isPullRefreshEnabled() && listener != null)
			setEnableRefresh(true);
		refreshLayout.setRefreshListener(listener);
	}

	public void setScrollLeftButtonEnabled(boolean enabled) {
		this.scrollLeftButtonEnabled = enabled;
	}

	public void setSelection(int position) {
		// Jumps without animation and puts the item flush with the start edge, because the offset
		// is 0.
		layoutManager.scrollToPositionWithOffset(position, 0);
	}

    public void setShowEndDivider(boolean enabled){
        divider.setShowEndDivider(enabled);
    }

    public void setShowHeaderDivider(boolean enabled){
        divider.setShowHeaderDivider(enabled);
        // Only enabling pushes the divider width to the refresh layout; disabling leaves the width
        // it already has.
        if(enabled){
            refreshLayout.setDividerWidth(divider.getDividerWidth());
        }
    }

}
