/*
 * Draws a row of dots for the current page, with the selected item's dot darker. setPagingHelper
 * must be called before the view is drawn. It supplies the dot count for each page and subscribes
 * to page changes, which update currentPage and selectedIndex and trigger a redraw.
 */
package com.solranor.im.components;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;

import com.solranor.im.ZugaIM;
import com.solranor.im.utils.DensityUtils;

import java.util.List;

public class PagerIndicator extends View {
    /**
     * Three dp in pixels, converted with the application instance rather than the view's context.
     */
    private final int dotRadius = DensityUtils.dpToPx(ZugaIM.getInstance(), 3.0F);
    private Paint dotPaint;
    private Paint selectedDotPaint;
    private int currentPage;
    /**
     * Index of the highlighted dot within the current page; any value outside the page's range
     * leaves every dot in the lighter colour.
     */
    private int selectedIndex;

    private List<Integer> pageCounts;
    private SnapPageController pagingHelper;
    private SnapPageController.PageListener pageChangeCallback = (page, selected) -> onPageChanged(page, selected);

    private void onPageChanged(int page, int selected) {
        this.currentPage = page;
        this.selectedIndex = selected;
        invalidate();
    }

    public PagerIndicator(Context context) {
        super(context);
        initPaints();
    }

    public PagerIndicator(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initPaints();
    }

    public PagerIndicator(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaints();
    }

    private void initPaints() {
        dotPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        dotPaint.setColor(Color.parseColor("#77C2C2C2"));

        selectedDotPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        selectedDotPaint.setColor(Color.parseColor("#FF313131"));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if(pageCounts.isEmpty() == true) {
            return;
        }

        // currentPage indexes pageCounts, so it must stay within the list the helper returned.
        int pageCount = pageCounts.get(currentPage);

        // Each dot takes 3r of width (2r diameter plus an r gap), and one more r closes the row.
        // With r = 6px and 4 dots, the row is 78px and the centres sit at offsets 12, 30, 48 and
        // 66, leaving 6px clear on each side.
        int dotsWidth = (pageCount * 3 + 1) * dotRadius;
        int cx = (getWidth() - dotsWidth) / 2;
        int cy = getHeight() / 2;

        for(int i=0; i<pageCount; i++) {
            Paint paint = i == selectedIndex ? selectedDotPaint : dotPaint;
            canvas.drawCircle(cx +((i * 3) + 2) * dotRadius, cy, dotRadius, paint);
        }
    }

    public void setPagingHelper(SnapPageController pagingHelper) {
        this.pagingHelper = pagingHelper;
        this.pageCounts = pagingHelper.getPageSizes();
        // The counts are read only once here; later page events change only which page and dot are
        // shown.
        this.pagingHelper.addPageListener(pageChangeCallback);
    }
}
