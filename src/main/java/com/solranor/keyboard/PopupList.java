package com.solranor.keyboard;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.ColorInt;

import com.solranor.im.utils.DensityUtils;

import java.util.Arrays;

/**
 * Pop-up list of choices laid out in a grid of up to 3 columns, with a movable selection.
 *
 * <p>When there are more than 3 items, they are laid out in two rows.</p>
 */
public class PopupList extends View {
    // Maximum number of columns in the popup column display
    private static final double GRID_COLUMNS = 3.0;
    private PopupKeys.KeyValue[] items;
    private int locationLeft;
    private int locationTop;
    private int itemWidth;
    private int itemHeight;
    private int listWidth;
    private int listHeight;
    private int screenWidth;
    private Path path;
    private RectF highlightRect;
    private TextPaint textPaint;
    private Paint backgroundPaint;
    private Paint highlightPaint;

    private int selectedIndex;
    private RectF backgroundRect;
    private int direction;
    @ColorInt
    private int popupBackgroundColor;
    private int cornerRadius;

    public PopupList(Context context) {
        this(context, null);
    }

    public PopupList(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PopupList(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        screenWidth = context.getResources().getDisplayMetrics().widthPixels;
        textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        Typeface Font = Typeface.createFromAsset(context.getAssets(),
                "fonts/" + "MenksoftQagan.ttf");
        textPaint.setTypeface(Font);
        path = new Path();
        highlightRect = new RectF();
        backgroundRect = new RectF();
        highlightPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        backgroundPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        cornerRadius = DensityUtils.dp2px(context, 2);
    }

    /**
     * Set the list of pop-up items; if there are more than 6, only the first six are kept
     *
     * @param popups List content
     */
    public void setPopups(PopupKeys.KeyValue... popups) {
        if (popups == null || popups.length == 0) {
            return;
        }
        // More than six items: keep only the first six
        if (popups.length > 6) {
            // For 7 or more items, only indices 0 through 5 are kept, filling the two-row grid.
            items = Arrays.copyOfRange(popups, 0, 6);
        } else {
            items = popups;
        }
        // When there are more than 3 items, the list width is fixed to 3 columns
        if (popups.length > 3) {
            // Any list longer than 3 items gets three columns, even when only 4 or 5 remain after
            // trimming; itemWidth must be set through setItemSize first, or the width is 0.
            listWidth = itemWidth * 3;
        } else {
            listWidth = itemWidth * items.length;
        }
        // The height is always three item heights, whatever the count; with 2 rows of 40 px this
        // gives 120 px.
        listHeight = (int) (itemHeight * GRID_COLUMNS);
        // Request re-Layout layout, ensure onMeasure is correctly executed
        requestLayout();
        // Trigger re-drawing with new data
        invalidate();
    }

    public void setBackground(@ColorInt int color) {
        popupBackgroundColor = color;
        backgroundPaint.setColor(color);
    }

    /**
     * Set the item size of the pop-up menu
     *
     * @param width Single item width
     * @param height Single item height
     */
    public void setItemSize(int width, int height) {
        itemWidth = width;
        itemHeight = height;
    }

    /**
     * Set the text direction of the pop-up menu
     *
     * @param direction text direction, 2 draws the text vertically
     */
    public void setDirection(int direction) {
        this.direction = direction;
    }

    /**
     * Set the text size
     *
     * @param size textSize
     */
    public void setTextSize(float size) {
        textPaint.setTextSize(size);
        invalidate();
    }

    /**
     * Set the text color
     *
     * @param color  textColor
     */
    public void setTextColor(int color) {
        textPaint.setColor(color);
        invalidate();
    }

    /**
     * Set highlight color
     *
     * @param color  highlight color
     */
    public void setHighLightColor(int color) {
        highlightPaint.setColor(color);
        invalidate();
    }

    /**
     * Set the selected item
     *
     * @param selected The selected item
     */
    public void setSelection(int selected) {
        selectedIndex = selected;
        // Both clamps read items, so setPopups must have run with a non-empty array, or this
        // throws.
        if (selectedIndex >= items.length) {
            selectedIndex = items.length - 1;
        }
        if (selectedIndex < 0) {
            selectedIndex = 0;
        }
        invalidate();
    }

    /**
     * Get the width value of the multi -row pop -up control
     *
     * @return listWidth
     */
    public int getListWidth() {
        return listWidth;
    }

    public PopupKeys.KeyValue getCurrentSelection() {
        return items[selectedIndex];
    }

    /**
     * The size is taken from the list width and height rather than from the measure specs.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (items != null && items.length > 3) {
            listWidth = itemWidth * 3;
        }
        setMeasuredDimension(listWidth, listHeight);
    }

    /**
     * Get the left offset of the current key within the list
     * <p>
     * 1. If the list would exceed the right side of the screen, the offset is the overflow
     * 2. Otherwise the key is centered when the list does not run past the left edge
     * 3. Else the offset is 0
     **/
    public int getLeftOffset() {
        int offset;
        // The overflow case wins over centering. With left 1000, listWidth 150, screen 1080, the
        // offset is 70.
        if (locationLeft + listWidth > screenWidth) {
            offset = locationLeft + listWidth - screenWidth;
        } else {
            if (locationLeft - (listWidth - itemWidth) / 2 > 0) {
                // Half of the extra width beyond one key; with listWidth 150 and itemWidth 50 this
                // is 50, which puts the key in the middle column.
                offset = listWidth - itemWidth >> 1;
            } else {
                offset = 0;
            }
        }
        return offset;
    }

    @Override
    public void onDraw(Canvas canvas) {
        if (items == null || items.length == 0) {
            return;
        }

        int leftOffset = getLeftOffset();

        //Draw the background of the pop -up menu
        if (popupBackgroundColor != 0) {
            // This strip is one item wide at the left offset and covers the full list height,
            // joining the key to the grid drawn below.
            backgroundRect.set(leftOffset, 0, leftOffset + itemWidth, listHeight);
            canvas.drawRoundRect(backgroundRect, cornerRadius, cornerRadius, backgroundPaint);
            if (items.length > 3) {
                backgroundRect.set(0, 0, listWidth, itemHeight * 2);
                canvas.drawRoundRect(backgroundRect, cornerRadius, cornerRadius, backgroundPaint);
            } else {
                backgroundRect.set(0, 0, listWidth, itemHeight);
                canvas.drawRoundRect(backgroundRect, cornerRadius, cornerRadius, backgroundPaint);
            }
        }

        canvas.translate(0, 0);
        // Highlight the selection only when there is more than one item
        if (items.length > 1) {
            // Columns repeat every 3 items and indices 3 and above go to the second row; with
            // width 50 and height 40, index 4 is highlighted at (50, 40, 100, 80).
            int left = selectedIndex % 3 * itemWidth;
            int top = selectedIndex > 2 ? itemHeight : 0;
            highlightRect.set(left, top, left + itemWidth, top + itemHeight);
            canvas.drawRoundRect(highlightRect, cornerRadius, cornerRadius, highlightPaint);
        }

        if (direction == 2) {
            /* When the position is vertical, switch to draw the path first, and then draw the font
             * onPath so that the text is vertical characters, and draw from top to bottom
             */
            int baseLine = -textPaint.getFontMetricsInt().bottom;
            int index = 0;
            for (PopupKeys.KeyValue item : items) {
                // For index 4 with width 50 this is the second column's center, 75, plus the
                // baseline shift.
                int x = (index % 3 + 1) * itemWidth - itemWidth / 2 +
                        baseLine;
                int y = index > 2 ? itemHeight : 0;
                // Text length, used to center the text vertically in the item
                int hOffset = (int) textPaint.measureText(item.value);
                // The path starts lower by half the space left after the text length, so text
                // shorter than the item is centered along it.
                path.moveTo(x, y + (itemHeight - hOffset) / 2);
                path.lineTo(x, y + listHeight);
                canvas.drawTextOnPath(item.value, path, 0, 0, textPaint);
                // The path is reused for each item; without the rewind each string would run along
                // every earlier segment too.
                path.rewind();
                index++;
            }

        } else {
            // Horizontal text, centered in each item
            int index = 0;
            for (PopupKeys.KeyValue item : items) {
                float left = (index % 3 + 1) * itemWidth - itemWidth / 2 - textPaint.measureText(item.value) / 2;
                // Adding the font bottom to half the height places the baseline near the middle of
                // the cell; this is integer math, so odd heights round down.
                float top = itemHeight / 2 + textPaint.getFontMetricsInt().bottom;
                int bottomOffset = index > 2 ? itemHeight : 0;
                canvas.drawText(item.value, left, bottomOffset + top, textPaint);
                index++;
            }
        }
        canvas.translate(0, 0);
    }

    public int getListHeight() {
        return listHeight;
    }

    public void setLocation(int left, int top) {
        this.locationLeft = left;
        this.locationTop = top;
    }

    public int getLocationLeft() {
        return locationLeft;
    }

    public int getLocationTop() {
        return locationTop;
    }

    /**
     * Move the selection in the given direction and redraw
     *
     * @param x    x-axis offset, 1 or -1
     * @param y    Y-axis offset, 1 or -1
     *
     * @return false if there is no movement, true otherwise
     */
    public boolean moveSelection(int x, int y) {
        if (x == 0 && y == 0) {
            return false;
        }

        // Moving left from index 3 or right from index 2 reports a move without changing the
        // selection, so the selection never wraps between the first and second row.
        if ((selectedIndex == 3 && x < 0) || (selectedIndex == 2 && x > 0)) {
            return true;
        }

        selectedIndex += x;

        // Vertical moves only apply in the two-row layout and jump a whole row of 3; the clamp
        // below pulls a jump past the last item back to it.
        if (items.length > 3) {
            selectedIndex += y * 3;
        }

        if (selectedIndex >= items.length) {
            selectedIndex = items.length - 1;
        }
        if (selectedIndex < 0) {
            selectedIndex = 0;
        }

        invalidate();
        return true;
    }
}
