/*
 * Shows a list of image Uris as a grid of ImageViews with rounded corners, keeping one child view
 * per Uri at the same index. The add, set, remove and clear methods edit imageUris and then call
 * refreshChildren. refreshChildren grows or shrinks the child list, reusing views from
 * recycledViews, and reloads every child's image through ImageLoader with the given Fragment.
 * onMeasure can size the view from a width:height ratio, and onLayout turns the child count into
 * itemRects and places each child in its rect. dispatchDraw draws the children through
 * cornerClipHelper, and clicks and long clicks on a child are reported with that child's index.
 */
package com.solranor.im.components;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.RectF;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;

import com.solranor.im.R;
import com.solranor.im.adapters.ItemClickListener;
import com.solranor.im.adapters.ItemLongClickListener;
import com.solranor.im.helper.image.ImageLoader;
import com.solranor.im.utils.DensityUtils;

import java.util.ArrayList;
import java.util.List;

public class TimeLineImageViewerLayout extends ViewGroup implements View.OnClickListener, View.OnLongClickListener {

    /**
     * The list that decides what is shown: after each refreshChildren, child i displays
     * imageUris.get(i).
     */
    private final List<Uri> imageUris = new ArrayList<>();
    /**
     * Holds views taken out of the layout when the list shrinks; refreshChildren reuses them
     * before creating new ImageViews, and they keep the click listeners they got when created.
     */
    private final List<View> recycledViews = new ArrayList<>();
    private final CornerClipper cornerClipHelper = new CornerClipper();

    /**
     * Holds one rect per child, in the same order as the children, and is rebuilt on every layout;
     * it is null when there are no children.
     */
    private RectF[] itemRects;
    private int centerPadding;
    /**
     * The defaults give a 9:16 width:height ratio for onMeasure; setRatio falls back to these for
     * values of zero or below.
     */
    private int ratioWidth = 9;
    private int ratioHeight = 16;
    private ItemClickListener<TimeLineImageViewerLayout> itemClickListener;
    private ItemLongClickListener<TimeLineImageViewerLayout> itemLongClickListener;

    public TimeLineImageViewerLayout(Context context) {
        this(context, null);
    }

    public TimeLineImageViewerLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TimeLineImageViewerLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Reads four corner radii, defaulting to 0, and the gap between cells, defaulting to 2dp
        // in pixels; the TypedArray is recycled in finally even if a read throws.
        TypedArray ta = context.getTheme().obtainStyledAttributes(attrs, R.styleable.H0, 0, 0);
        try {
            cornerClipHelper.setCornerRadiiPx(ta.getDimensionPixelOffset(R.styleable.H0_topLeftRadius, 0),
                    ta.getDimensionPixelOffset(R.styleable.H0_topRightRadius, 0),
                    ta.getDimensionPixelOffset(R.styleable.H0_bottomLeftRadius, 0),
                    ta.getDimensionPixelOffset(R.styleable.H0_bottomRightRadius, 0));
            centerPadding = ta.getDimensionPixelOffset(R.styleable.H0_centerPadding, DensityUtils.dpToPx(getContext(), 2.0F));
        } finally {
            ta.recycle();
        }
    }

    /**
     * Cells fill the measured size: d is one column's width, and each row's height shares what is
     * left after the gaps. With an odd count the first item takes a full-width first row and the
     * rest fill two columns below it, left column top to bottom, then right. With an even count
     * both columns start at the top.
     */
    private void calculateRects() {
        int childCount = getChildCount();
        if (childCount <= 0) {
            itemRects = null;
            return;
        }
        boolean isEven = childCount % 2 == 0;
        //奇数时，第一项独占一整行
        int rowCount = isEven ? childCount / 2 : (1 + childCount / 2);

        // Two items become two stacked full-width rows; without this they would be one row of two
        // half-width cells.
        if (childCount == 2) {
            rowCount = 2;
        }

        // Example: width 1000 and padding 10 give d = 495; with 5 items (3 rows) and height 1000,
        // each row is (1000 - 20) / 3 ≈ 326.7.
        float d = ((float) getMeasuredWidth() - centerPadding) / 2;
        float height = (float) (getMeasuredHeight() - centerPadding * (rowCount - 1)) / rowCount;

        itemRects = new RectF[childCount];

        float left = 0, top = 0;
        for (int i = 0; i < childCount; i++) {
            // Full width is two columns plus the gap between them, so it spans the whole measured
            // width.
            if ((i == 0 && !isEven) || childCount == 2) {
                itemRects[i] = new RectF(left, top, left + d * 2 + centerPadding, top + height);
            } else {
                itemRects[i] = new RectF(left, top, left + d, top + height);
            }
            top += height + centerPadding;
            // Moves to the right column after the left column's last item. For 5 items that is
            // index 2: items 1 and 2 go left, and 3 and 4 go right from row 2. For 4 items it is
            // index 1: items 0 and 1 go left, and 2 and 3 go right from the top.
            if (childCount >= 3 && ((isEven ? childCount - 2 : childCount - 1) / 2 == i)) {
                top = isEven ? 0 : centerPadding + height;//偶数时，第二列从顶部开始；奇数时，第二列从第二行开始
                left += d + centerPadding;
            }
        }
    }

    /**
     * Runs the default ViewGroup child drawing; dispatchDraw passes it to cornerClipHelper as the
     * callback.
     */
    private void drawChildren(Canvas canvas) {
        super.dispatchDraw(canvas);
    }

    /**
     * Matches the child count to imageUris, then reloads every child's image in order, so the
     * caller's Fragment is used for all loads.
     */
    private void refreshChildren(Fragment fragment) {
        int childCount = getChildCount();
        //补充
        if (childCount < imageUris.size()) {
            // Adds the shortfall one view per pass. Only newly created ImageViews get this view as
            // their click and long-click listener, and only if that listener is already set.
            for (int i = 0; i < imageUris.size() - childCount; i++) {
                View view;
                if (recycledViews.isEmpty()) {
                    ImageView iv = new ImageView(getContext());
                    iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
                    iv.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
                    if (itemClickListener != null) {
                        iv.setOnClickListener(this);
                    }
                    if (itemLongClickListener != null) {
                        iv.setOnLongClickListener(this);
                    }
                    view = iv;
                } else {
                    view = recycledViews.remove(0);
                }

                addView(view);
            }
        } else if (childCount > imageUris.size()) {
            // Removes the surplus from the front; all remaining children are reloaded by index
            // afterwards, so which views go does not change what is shown. Clearing the drawable
            // stops a pooled view from holding its old image.
            for (int i = 0; i < childCount - imageUris.size(); i++) {
                View child = getChildAt(0);
                removeView(child);
                recycledViews.add(child);
                if (child instanceof ImageView) {
                    ((ImageView) child).setImageDrawable(null);
                }
            }
        }
        for (int i = 0; i < getChildCount(); i++) {
            View view = getChildAt(i);
            if (view instanceof ImageView) {
                // Each child shows the placeholder until ImageLoader delivers the image,
                // center-cropped to the cell.
                ImageLoader.withFragment(fragment)
                        .load(imageUris.get(i))
                        .placeholder(R.drawable.Ng)
                        .centerCrop()
                        .into(((ImageView) view));
            }
        }
    }

    /**
     * Ignores a null Uri; otherwise appends it and reloads all children.
     */
    public void addImage(Fragment fragment, Uri uri) {
        if (uri == null)
            return;
        imageUris.add(uri);
        refreshChildren(fragment);
    }

    public void addImages(Fragment fragment, List<Uri> uris) {
        if (uris == null)
            return;
        imageUris.addAll(uris);
        refreshChildren(fragment);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // With no children nothing is drawn through cornerClipHelper.
        if (getChildCount() <= 0) {
            super.dispatchDraw(canvas);
            return;
        }
        cornerClipHelper.drawClipped(this, canvas, () -> drawChildren(canvas));
    }

    /**
     * Returns early when the list is already empty, so no reload runs.
     */
    public void clearImages(Fragment fragment) {
        if (imageUris.isEmpty())
            return;
        imageUris.clear();
        refreshChildren(fragment);
    }

    /**
     * Ignores an index at or past the end; later images move down one index, and the children are
     * reloaded to match.
     */
    public void removeImage(Fragment fragment, int i) {
        if (i >= imageUris.size())
            return;
        imageUris.remove(i);
        refreshChildren(fragment);
    }

    public void setRatio(int width, int height) {
        if (height <= 0) {
            height = 16;
        }
        if (width <= 0) {
            width = 9;
        }
        this.ratioWidth = width;
        this.ratioHeight = height;
    }

    /**
     * Replaces the whole list; a null list keeps the current images, while an empty list clears
     * them.
     */
    public void setImages(Fragment fragment, List<Uri> uris) {
        if (uris == null) {
            return;
        }
        imageUris.clear();
        imageUris.addAll(uris);
        refreshChildren(fragment);
    }

    @Override
    public void onClick(View v) {
        if (itemClickListener == null)
            return;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child == v) {
                itemClickListener.onItemClick(this, child, i, -1);
                break;
            }
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        calculateRects();
        if (itemRects == null || itemRects.length <= 0) {
            return;
        }
        for (int i = 0; i < itemRects.length; i++) {
            RectF itemRect = itemRects[i];
            getChildAt(i).layout((int) itemRect.left, (int) itemRect.top, (int) itemRect.right, (int) itemRect.bottom);
        }
    }

    @Override
    public boolean onLongClick(View v) {
        if (itemLongClickListener == null)
            return false;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child == v) {
                itemLongClickListener.onItemLongClick(this, child, i, -1);
                break;
            }
        }
        return true;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        final int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        final int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        if (heightMode == MeasureSpec.AT_MOST && widthMode == MeasureSpec.EXACTLY) {
            int w = MeasureSpec.getSize(widthMeasureSpec);
            int h = MeasureSpec.getSize(heightMeasureSpec);
            // A size of zero or below falls back to 100 before the ratio is applied.
            if (w <= 0)
                w = 100;
            if (h <= 0)
                h = 100;
            int heightWhenWidthFixed = w * ratioHeight / ratioWidth;
            if (h < heightWhenWidthFixed) {
                w = h * ratioWidth / ratioHeight;
            } else {
                h = heightWhenWidthFixed;
            }
            setMeasuredDimension(w, h);
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }

    public void setCenterPadding(int centerPadding) {
        this.centerPadding = centerPadding;
    }

    public void setOnItemClickListener(ItemClickListener<TimeLineImageViewerLayout> listener) {
        this.itemClickListener = listener;
    }

    public void setOnItemLongClickListner(ItemLongClickListener<TimeLineImageViewerLayout> listener) {
        this.itemLongClickListener = listener;
    }

    /**
     * Sets the same radius on all four corners.
     */
    public void setRadius(int radius) {
        float r = radius;
        cornerClipHelper.setCornerRadiiPx(r, r, r, r);
    }
}
