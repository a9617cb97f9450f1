/*
 * Shows a grid of picked image Uris as square thumbnails with rounded corners, filled column by
 * column, with an add tile after the last image while fewer than maxCount are held. The Uri list
 * and the thumbnail list are kept in step by index. setRectPosition writes a cell's bounds into
 * the shared itemRect, which onDraw and getItemRect read straight after. onMeasure derives
 * itemSize from the height and sizes the width to the columns in use. findIndex maps touches to
 * cell indexes, which a GestureDetector hands to the listener as taps or long presses.
 */
package com.solranor.im.components;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Xfermode;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.HapticFeedbackConstants;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.Nullable;

import com.solranor.im.R;
import com.solranor.im.helper.ImageCompressor;
import com.solranor.im.utils.ResourceUtils;
import com.solranor.im.utils.ScreenUtils;

import java.util.ArrayList;

public class AttachGridView extends View {
    /**
     * images and bitmaps are parallel lists: the Uri at position i has its decoded, square-cropped
     * thumbnail at the same position in bitmaps, so every add or remove has to touch both.
     */
    private ArrayList<Uri> images = new ArrayList<>();
    private int maxCount = 9;
    private int interPadding = 10;
    /**
     * Number of cells stacked top to bottom before the grid starts a new column to the right;
     * setRectPosition, findIndex and onMeasure all use it that way.
     */
    private int columns = 3;
    /**
     * Cell under the finger while pressed, drawn with a dark overlay in onDraw; -1 means no cell.
     */
    private int pressedIndex = -1;

    private Paint pressPaint;
    private int cornerRadius = ResourceUtils.getDimension(R.dimen.a0);
    private Path clipPath = new Path();
    private RectF clipRect = new RectF();
    /**
     * DST_IN keeps destination pixels scaled by the source alpha; onDraw applies it with the
     * rounded path drawn over each bitmap.
     */
    private Xfermode xfermode = new PorterDuffXfermode(PorterDuff.Mode.DST_IN);
    private Paint maskPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public interface OnItemActionListener {
        void onItemAction(int index, boolean isLongPressed);
    }

    private OnItemActionListener listener;

    private final Drawable plusIcon;
    private int itemSize;
    private Rect itemRect;
    private ArrayList<Bitmap> bitmaps;
    private GestureDetector gestureDetector;

    public AttachGridView(Context context) {
        this(context, null);
    }

    public AttachGridView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AttachGridView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        maskPaint.setColor(Color.parseColor("#000000"));
        itemRect = new Rect();
        plusIcon = getResources().getDrawable(R.drawable.Of, null);
        pressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        pressPaint.setColor(Color.BLACK);
        pressPaint.setAlpha(60);
        bitmaps = new ArrayList<>();
        gestureDetector = new GestureDetector(context, new GridGestureListener());
        // Built from code with no attributes, the field defaults stay: maxCount 9, columns 3,
        // interPadding 10.
        if (attrs == null) {
            return;
        }
        TypedArray a = context.getTheme().obtainStyledAttributes(
                attrs,
                R.styleable.e,
                0, 0);
        try {
            maxCount = a.getInteger(R.styleable.e_maxCount, 9);
            columns = a.getInteger(R.styleable.e_columns, 3);
            interPadding = a.getDimensionPixelOffset(R.styleable.e_interPadding, 10);
        } finally {
            a.recycle();
        }
    }

    /**
     * Inverse of setRectPosition's column-major order: the x step gives the column, the y step the
     * position within it, and index = column * columns + position. E.g. itemSize 100, interPadding
     * 10, no padding, columns 3: a touch at (215, 50) gives column 1, position 0, index 3. The
     * result is not capped by the image count, so the add tile yields images.size(), and int
     * truncation toward zero puts points just before the offset into cell 0.
     */
    private int findIndex(MotionEvent event) {
        int padding = getPaddingStart();
        final int x = (int) event.getX();
        final int y = (int) event.getY();
        final float offset = padding / 2f;
        // The step between cells uses interPadding, the same gap that setRectPosition draws.
        int row = (int) ((x - offset) / (interPadding + itemSize));
        int col = (int) ((y - offset) / (interPadding + itemSize));
        return row * columns + col;
    }
    
    private class GridGestureListener extends GestureDetector.SimpleOnGestureListener {
        @Override
        public boolean onDown(MotionEvent e) {
            return true;
        }

        @Override
        public void onLongPress(MotionEvent e) {
            performHapticFeedback(HapticFeedbackConstants.LONG_PRESS);
            int index = findIndex(e);
            if (index >= 0 && listener != null) {
                listener.onItemAction(index, true);
            }
            // The finger is still down, so no ACTION_UP has cleared the highlight yet; clearing it
            // here removes the overlay once the long press is handled.
            pressedIndex = -1;
            invalidate();
        }

        @Override
        public boolean onSingleTapConfirmed(MotionEvent e) {
            int index = findIndex(e);
            if (index >= 0 && listener != null) {
                listener.onItemAction(index, false);
                return true;
            }
            return false;
        }
    }

    /**
     * Center-crops to a square whose side is the shorter edge; e.g. 400x300 starts at x = 200 -
     * 150 = 50 and takes a 300x300 region.
     */
    private Bitmap cropToSquare(Bitmap bitmap) {
        if (bitmap.getWidth() >= bitmap.getHeight()){
            return Bitmap.createBitmap(
                    bitmap,
                    bitmap.getWidth() / 2 - bitmap.getHeight() / 2,
                    0,
                    bitmap.getHeight(),
                    bitmap.getHeight()
            );

        } else {
            return Bitmap.createBitmap(
                    bitmap,
                    0,
                    bitmap.getHeight() / 2 - bitmap.getWidth() / 2,
                    bitmap.getWidth(),
                    bitmap.getWidth()
            );
        }
    }

    // 按列排列，每列 columns 项
    private void setRectPosition(int index) {
        // E.g. columns 3, index 4: first 5, col 1, row 2, so the cell is the second in the second
        // column; index 5 gives row 0, the bottom cell of column 1. The result overwrites
        // itemRect, so each caller must use it before the next call.
        int verPadding = getPaddingTop();
        int padding = interPadding;
        int paddingHead = getPaddingLeft();
        int first = index + 1;
        int col = first / columns;
        int row = first % columns;
        int startX;
        int startY;
        // A remainder of 0 means first is a multiple of columns, so the cell is the bottom one of
        // column col - 1.
        if (row == 0) {
            startX = paddingHead + (col - 1) * (itemSize + padding);
            startY = verPadding + (columns - 1) * (itemSize + padding);
        } else {
            startX = paddingHead + col * (itemSize + padding);
            startY = verPadding + (row - 1)  * (itemSize + padding);
        }
        itemRect.set(
                startX,
                startY,
                startX + itemSize,
                startY + itemSize);
    }

    /**
     * Decodes and crops on the calling thread, then requests layout because the measured width
     * grows with the count.
     */
    public void addImage(Uri path) {
        images.add(path);
        Bitmap bitmap = ImageCompressor.decodeSampledBitmap(path, 200);
        // cropToSquare dereferences the bitmap, so a null from the decoder throws here.
        bitmap = cropToSquare(bitmap);
        bitmaps.add(bitmap);
        requestLayout();
        invalidate();
    }

    public void clearImages() {
        images.clear();
        bitmaps.clear();
        requestLayout();
        invalidate();
    }

    public int getCount() {
        return images.size();
    }

    /**
     * Returns the live list, not a copy; changing it directly leaves bitmaps out of step.
     */
    public ArrayList<Uri> getImages() {
        return images;
    }

    public int getRemainingCount() {
        return maxCount - images.size();
    }

    /**
     * Returns null outside 0..size-1. The Rect handed back is the shared itemRect, shifted by the
     * view's on-screen origin when ScreenUtils yields one, so the next draw or lookup overwrites
     * it; copy it to keep it.
     */
    public Rect getItemRect(int index) {
        if (index < 0 || index + 1 > images.size()) {
            return null;
        }
        setRectPosition(index);
        Rect rect = itemRect;
        Rect border = ScreenUtils.getRectOnScreen(this);
        if (border != null) {
            rect.offset(border.left, border.top);
        }
        return rect;
    }

    public Uri getImage(int index) {
        // ArrayList.get throws IndexOutOfBoundsException for an index outside the list.
        return images.get(index);
    }

    public void removeImageAt(int index) {
        // Indexes at or past the end are ignored; a negative one throws from ArrayList.remove.
        if (index >= images.size()) {
            return;
        }
        // remove(int) removes by position, not by Uri.
        images.remove(index);
        Bitmap bitmap = bitmaps.remove(index);
        if (bitmap != null) {
            // The thumbnail was made by addImage and is held only in this view's list, so it is
            // freed once dropped.
            bitmap.recycle();
        }
        requestLayout();
        invalidate();
    }

    public void removeImage(String path) {
        // Matches by Uri equality after parsing; if the path is absent, indexOf gives -1 and the
        // remove calls throw IndexOutOfBoundsException.
        int index = images.indexOf(Uri.parse(path));
        images.remove(index);
        bitmaps.remove(index);
        requestLayout();
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        boolean dynamic = images.size() < maxCount;
        // Thumbnails go into an offscreen layer, so the DST_IN path changes their alpha without
        // touching what is already on the canvas; restoreToCount composites the layer back.
        int count = canvas.saveLayer(0, 0, getWidth(), getHeight(), maskPaint);
        for (int i = 0; i < images.size(); i++) {
            maskPaint.setXfermode(xfermode);
            setRectPosition(i);
            canvas.drawBitmap(bitmaps.get(i), null, itemRect, null);
            clipPath.reset();
            clipRect.set(itemRect.left, itemRect.top, itemRect.left + cornerRadius * 2, itemRect.top + cornerRadius * 2);
            // Four 90-degree arcs in 2*cornerRadius boxes, one per corner, traced clockwise from
            // the left edge; with forceMoveTo false each arc joins the previous by a straight
            // edge, giving a rounded rectangle over itemRect.
            clipPath.arcTo(clipRect, 180, 90, false);
            clipRect.set(itemRect.left + (itemRect.width() - cornerRadius * 2), itemRect.top, itemRect.left + itemRect.width(), itemRect.top + cornerRadius * 2);
            clipPath.arcTo(clipRect, 270, 90, false);
            clipRect.set(itemRect.left + (itemRect.width() - cornerRadius * 2), itemRect.top + (itemRect.height() - cornerRadius * 2), itemRect.left + itemRect.width(), itemRect.top + itemRect.height());
            clipPath.arcTo(clipRect, 0, 90, false);
            clipRect.set(itemRect.left, itemRect.top + (itemRect.height() - cornerRadius * 2), itemRect.left + cornerRadius * 2, itemRect.top + itemRect.height());
            clipPath.arcTo(clipRect,90, 90, false);
            clipPath.close();
            canvas.drawPath(clipPath, maskPaint);
            // Leaves maskPaint without a transfer mode when it is next passed to saveLayer.
            maskPaint.setXfermode(null);
        }
        canvas.restoreToCount(count);

        // Drawn after the layer is restored, so the mask does not round the add icon.
        if (dynamic) {
            setRectPosition(images.size());
            plusIcon.setBounds(itemRect);
            plusIcon.draw(canvas);
        }
        // Runs up to images.size() inclusive, so a press on the add tile is highlighted too.
        if (pressedIndex >= 0 && pressedIndex <= images.size()) {
            setRectPosition(pressedIndex);
            canvas.drawRect(itemRect, pressPaint);
        }
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int verPadding = getPaddingTop() + getPaddingBottom();
        int padding = interPadding;
        // The cells fill the height in `columns` rows: e.g. height 320, no vertical padding,
        // interPadding 10, columns 3 gives (320 - 20) / 3 = 100.
        itemSize = (getMeasuredHeight() - (columns - 1) * padding - verPadding) / columns;
        // Counts the add tile as one more cell; e.g. 4 images with columns 3 gives index 5: cx 1
        // full column and cy 2 cells in a partial one.
        int index = images.size() + 1;
        int cx = index / columns, cy = index % columns;
        // When full there is no add tile, so only maxCount cells are laid out.
        if (images.size() == maxCount) {  //满了的情况
            cx = maxCount / columns;
            cy = maxCount % columns;
        }
        // With no partial column the width is cx cells and cx - 1 gaps; otherwise one more cell
        // and gap, e.g. cx 1, cy 2 gives 2 * itemSize + interPadding plus horizontal padding.
        if (cy == 0) {
            setMeasuredDimension(cx * itemSize + (cx - 1) * padding + getPaddingLeft() + getPaddingRight(), getMeasuredHeight());
        } else {
            setMeasuredDimension((cx + 1) * itemSize + cx * padding + getPaddingLeft() + getPaddingRight(), getMeasuredHeight());
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event)
    {
        // Only the press highlight is tracked here; the gesture detector decides between tap and
        // long press, and its result is returned.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                final int index = findIndex(event);
                pressedIndex = index;
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                pressedIndex = -1;
                break;
        }
        // Invalidates on every event, moves included, so the overlay follows pressedIndex.
        invalidate();
        return gestureDetector.onTouchEvent(event);
    }

    /**
     * Like setMaxCount and setRawCount, takes effect at the next measure and draw; none of them
     * requests either.
     */
    public void setInterPadding(int interPadding) {
        this.interPadding = interPadding;
    }

    public void setListener(OnItemActionListener listener) {
        this.listener = listener;
    }

    public void setMaxCount(int maxCount) {
        this.maxCount = maxCount;
    }

    /**
     * Radius of each corner arc in the thumbnail mask.
     */
    public void setPerRadius(int dValue) {
        this.cornerRadius = dValue;
    }

    public void setRawCount(int columns) {
        this.columns = columns;
    }
}
