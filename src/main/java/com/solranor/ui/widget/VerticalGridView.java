/*
 * An AdapterView that places adapter items top to bottom in a column and starts a new column to
 * the right once the next item would reach the content height. onLayout removes every child and
 * builds them all again from the adapter with a null convertView, so it reuses no views. onMeasure
 * runs the same items to estimate the size it wants. Touches go to a GestureDetector, and
 * handleItemClick turns a point into a child index and fires the item click or long-click. A data
 * observer is registered only while the view is attached and has an adapter.
 */
package com.solranor.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.AdapterView;

import com.solranor.im.Styleables;
import com.solranor.im.utils.DensityUtils;
import com.solranor.im.utils.ScreenUtils;

public class VerticalGridView extends AdapterView<Adapter> {
    AdapterDataObserver dataSetObserver;
    /**
     * Fallback for padding and spacing, given to getDimensionPixelSize and so taken as pixels, not
     * dp.
     */
    private final int defaultSpacing=14;
    /**
     * Marks that the shared spacing attribute at index 0 was not given.
     */
    private final int unsetValue=-1;
    private int paddingLeft;
    private int paddingRight;
    private int paddingTop;
    private int paddingBottom;
    private int spacing;
    private int horizontalSpacing;
    private int verticalSpacing;
    private boolean adjustVerticalGap=false;
    private GestureDetector gestureDetector;
    /**
     * Height used by onMeasure when the height spec is UNSPECIFIED.
     */
    private int defaultHeight;
    private Adapter adapter;
	/**
	 * One WRAP_CONTENT params object shared by every child that is added.
	 */
	private ViewGroup.LayoutParams layoutParams;
	//点击Item时，存放点击区域的矩形
    private Rect hitRect;
    private AdapterView.OnItemLongClickListener onItemLongClickListener;

	public VerticalGridView(Context context) {
            this(context, null);
        }

        public VerticalGridView(Context context, AttributeSet attrs) {
            this(context, attrs,0);
        }

        public VerticalGridView(Context context, AttributeSet attrs, int defStyle) {
            super(context, attrs, defStyle);
            // Attributes are read by index: 0 is shared spacing, 1 to 4 are left, top, right and
            // bottom padding, 5 is horizontal spacing and 6 is vertical spacing.
            TypedArray ta = context.obtainStyledAttributes(attrs, Styleables.VerticalGridView, defStyle, 0);
            spacing=ta.getDimensionPixelSize(0,unsetValue);
            if(spacing==unsetValue){
                paddingLeft = ta.getDimensionPixelSize(1, defaultSpacing);
                paddingTop = ta.getDimensionPixelSize(2, defaultSpacing);
                paddingRight = ta.getDimensionPixelSize(3, defaultSpacing);
                paddingBottom = ta.getDimensionPixelSize(4, defaultSpacing);
            }else{
                // A given shared spacing overrides all four separate padding attributes.
                paddingLeft = paddingTop= paddingRight = paddingBottom = spacing;
            }
            horizontalSpacing = ta.getDimensionPixelSize(5, defaultSpacing);
            verticalSpacing = ta.getDimensionPixelSize(6, defaultSpacing);
            gestureDetector=new GestureDetector(getContext(),new GridGestureListener(this));
            defaultHeight= ScreenUtils.getScreenHeight(context);
            ta.recycle();
            layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT);
        }

    /**
     * Returns the first child whose hit rect contains the point, or -1 when none does; hitRect is
     * created once and reused.
     */
    private int getChildIndexAt(int x,int y){
        if(hitRect==null) hitRect=new Rect();
        int n=getChildCount();
        for(int i=0;i<n;i++){
            getChildAt(i).getHitRect(hitRect);
            if(hitRect.contains(x,y)) return i;
        }
        return -1;
    }

    private void adjustSpacing(){
        if(getChildAt(0)==null) return;
        int height=getChildAt(0).getMeasuredHeight();
        int top=paddingTop;
        int px=getMeasuredHeight();
        int n=getChildCount();
        for(int i=0;i<n;i++){
            if(top+height+paddingBottom>px){
                if(i-1>0) verticalSpacing+=(px-top)/(i-1);
                return;
            }
            top+=verticalSpacing+height;
        }
    }

    /**
     * The child index is used as the adapter position and item id. This holds because onLayout
     * adds every item in adapter order, GONE ones included.
     */
    void handleItemClick(int x,int y,boolean longClick){
        int index = getChildIndexAt(x, y);
        if (index != -1) {
            View view = getChildAt(index);
            long id = adapter.getItemId(index);
            if (longClick) {
                performItemLongClick(view, index, id);
            } else {
                performItemClick(view, index, id);
            }
        }
    }

    private void performItemLongClick(View view,int index,long id){
        if(onItemLongClickListener!=null){
            onItemLongClickListener.onItemLongClick(this,view,index,id);
        }
    }

    @Override
    public Adapter getAdapter() {
        return adapter;
    }

    /**
     * not be supported
     * @return
     */
    @Override
    public View getSelectedView() {
        return null;
    }

    @Override
    public int getPaddingLeft() {
        return paddingLeft;
    }

    @Override
    public int getPaddingRight() {
        return paddingRight;
    }

    @Override
    public int getPaddingTop() {
        return paddingTop;
    }

    @Override
    public int getPaddingBottom() {
        return paddingBottom;
    }

    /**
     * not be supported
     * @param i
     */
    @Override
    public void setSelection(int position) {
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The observer is registered at most once while attached; it is removed again on detach.
        if(adapter!=null&& dataSetObserver==null){
            dataSetObserver=new AdapterDataObserver(this);
            adapter.registerDataSetObserver(dataSetObserver);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if(adapter!=null&& dataSetObserver!=null){
            adapter.unregisterDataSetObserver(dataSetObserver);
        }
        // Clearing the field lets the next onAttachedToWindow register a fresh observer.
        dataSetObserver=null;
    }

    @Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		removeAllViewsInLayout();
		if (adapter==null || adapter.getCount() == 0) return;
		View view;
		int n=adapter.getCount();
        // px and py are the right and bottom content edges; childWidth and childHeight are the
        // content size, used as AT_MOST bounds for each child.
        int px = getMeasuredWidth() - paddingRight;
        int py = getMeasuredHeight() - paddingBottom;
        int childWidth=px-paddingLeft;
        int childHeight=py-paddingTop;
        int left=paddingLeft,top=paddingTop;
        int columnWidth=0;
        int start=0;
		for (int i = start; i < n; i++) {
			view=adapter.getView(i,null,this);
			if(view.getVisibility()==View.GONE){
                // GONE items are still added so that child indices keep matching adapter
                // positions.
                addViewInLayout(view, -1, layoutParams);
                continue;
            }
            view.measure(MeasureSpec.makeMeasureSpec(childWidth, MeasureSpec.AT_MOST), MeasureSpec.makeMeasureSpec(childHeight, MeasureSpec.AT_MOST));
            int viewWidth=view.getMeasuredWidth();
            int viewHeight=view.getMeasuredHeight();
            // The limit is the content height, not py. Example: paddingTop 14, childHeight 100,
            // items 40 high, verticalSpacing 14. The first item spans 14 to 54. The second gets
            // top 68 and spans 68 to 108. For the third, 108+40 ≥ 100, so it starts a new column
            // at top 14.
            if (top+viewHeight >=childHeight){
                left+=columnWidth+horizontalSpacing;
                top=paddingTop;
                columnWidth=0;
            }
            // Vertical spacing goes only between items in a column, never above the first one.
            if(top!=paddingTop) top+=verticalSpacing;
			view.layout(left,top,left + viewWidth,top+ viewHeight);
            addViewInLayout(view, -1, layoutParams);
            // The column width is its widest item, so the next column starts clear of all of them.
            if(columnWidth<viewWidth) columnWidth=viewWidth;
            top+=viewHeight;
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int desiredWidth=0,desiredHeight=0;
        int childState = 0;
        if(adapter==null||adapter.getCount()==0){
            desiredWidth=desiredHeight=0;
        }else {
            View view;
            int n = adapter.getCount();
            // The available height after padding is a divisor below, so it must not be zero.
            int heightSize=MeasureSpec.getMode(heightMeasureSpec)==MeasureSpec.UNSPECIFIED?defaultHeight:MeasureSpec.getSize(heightMeasureSpec);
            heightSize-=paddingTop+paddingBottom;
            int currentSize = 0,count=0;
            for (int i = 0; i < n; i++) {
                view = adapter.getView(i, null, this);
                if(view==null||view.getVisibility()==GONE) continue;
                if (view.getLayoutParams() == null) {
                    view.setLayoutParams(layoutParams);
                }
                measureChild(view, widthMeasureSpec, heightMeasureSpec);
                currentSize += view.getMeasuredHeight();
                // Integer division counts how many available heights the running total has passed,
                // and each new one starts a column. Example: height 100, items 40, spacing 14. The
                // totals are 40 and then 94, both giving 0, so these stay in one column. The third
                // brings the total to 148, which gives 1, so count becomes 1 and the width grows.
                if (currentSize / heightSize > count) {
                    desiredHeight += view.getMeasuredHeight();
                    desiredWidth += view.getMeasuredWidth() + horizontalSpacing;
                    count++;
                } else {
                    desiredHeight = Math.max(desiredHeight, view.getMeasuredHeight());
                    desiredWidth = Math.max(desiredWidth, view.getMeasuredWidth());
                    currentSize += verticalSpacing;
                }
                // Combining child states lets resolveSizeAndState report too-small; the height
                // state is shifted into its own bits.
                childState = combineMeasuredStates(childState, view.getMeasuredState());
            }
        }
        desiredWidth+=paddingLeft+paddingRight;
        desiredHeight+=paddingTop+paddingBottom;
        desiredWidth=Math.max(desiredWidth, getSuggestedMinimumWidth());
        desiredHeight=Math.max(desiredHeight,getSuggestedMinimumHeight());
        setMeasuredDimension(
                resolveSizeAndState(desiredWidth, widthMeasureSpec, childState),
                resolveSizeAndState(desiredHeight, heightMeasureSpec, childState << MEASURED_HEIGHT_STATE_SHIFT));
	}

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // gestureDetector is always created in the constructor, so every touch goes to it.
        return gestureDetector!=null?gestureDetector.onTouchEvent(event):super.onTouchEvent(event);
    }

    @Override
    public void setAdapter(Adapter adapter) {
        // Detaches the observer from the old adapter before the swap, so the old adapter no longer
        // notifies this view.
        if(this.adapter!=null&& dataSetObserver!=null){
            this.adapter.unregisterDataSetObserver(dataSetObserver);
            dataSetObserver=null;
        }
		this.adapter=adapter;
        // The data observer is registered here only when already attached; otherwise onAttachedToWindow does it.
        if(adapter!=null&& getWindowToken()!=null){
            dataSetObserver=new AdapterDataObserver(this);
            adapter.registerDataSetObserver(dataSetObserver);
        }
        // Triggers measure and layout, which rebuild all children from the new adapter.
        requestLayout();
    }

    public void setAdjustVerticalGap(boolean adjustVerticalGap) {
        this.adjustVerticalGap=adjustVerticalGap;
    }

    @Override
    public void setOnItemLongClickListener(OnItemLongClickListener onItemLongClickListener) {
        // The view stays long-clickable even when the listener is later set to null.
        if(!isLongClickable()) setLongClickable(true);
        this.onItemLongClickListener=onItemLongClickListener;
    }
}
