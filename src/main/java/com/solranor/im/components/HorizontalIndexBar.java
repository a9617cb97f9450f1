/*
 * Draws a row of index labels along the bottom band of the view, with each label running
 * vertically, and reports which entry a finger is on. setIndices stores the entries and sets each
 * entry's width from the font height. onDraw shrinks the text when the row is wider than the view,
 * centers the row and records offsetX and indexBounds. onTouchEvent uses those values through
 * indexAt to pick an entry, and setPopupText then notifies the listener and shows the entry's text
 * in a circle at the view's center while the finger is down. glyphForCode is a separate static
 * helper.
 */
package com.solranor.im.components;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

import com.solranor.im.R;
import com.solranor.im.utils.ResourceUtils;

import java.util.ArrayList;

/**
 * Horizontal index
 */
public class HorizontalIndexBar extends View {
    private boolean multiRow;
    private OnIndexSelectedListener indexListener;
    private TextPaint textPaint;
    private Paint circlePaint;
    private TextPaint popupTextPaint;
    private Path indexPath, popupPath;
    private Rect indexBounds;
    private ArrayList<IndexEntry> indices = null;
    private String popupText;
    /**
     * True while a finger is inside the index band; onDraw draws the popup circle and text only
     * then.
     */
    private boolean touched = false;
    private float lineSpacing = 1.2f;
    /**
     * offsetX is the left edge of the centered row: onDraw writes it and indexAt reads it, so
     * touches map to entries only after a draw.
     */
    private int offsetX = 0, offsetY = 0;
    /**
     * itemHeight is the horizontal width of one entry, taken from the font height because each
     * label runs vertically; itemSize is the height of the bottom band that holds the labels and
     * receives touches.
     */
    private int itemGap, itemSize, circleDiameter, itemHeight = 0;

    public HorizontalIndexBar(Context context) {
        this(context, null);
    }

    /**
     * Get the index of the current position
     *
     * @param x current x
     * @param y current y
     * @return current index
     */
    private int indexAt(int x, int y) {
        int index;
        if (multiRow) {// even indices lie in the lower row, odd ones in the upper row shifted by half an item
            int m = (int) (this.itemSize * this.lineSpacing / 2);
            // With two rows, a touch more than half the spaced item size below offsetY falls in
            // the even row; the odd row is shifted half an item, so its x is moved back before
            // dividing.
            if (y - offsetY > m) {
                index = (int) Math.ceil((x - offsetX) / (this.itemHeight + this.itemGap)) * 2;
            } else {
                index = (int) Math.ceil((x - offsetX - this.itemHeight / 2) / (this.itemHeight + this.itemGap)) * 2 + 1;
            }
        } else {
            // The division is on ints, so the entry is the number of whole widths from the row's
            // start: with itemHeight 40, x - offsetX = 95 gives 95 / 40 = 2.
            index = (int) Math.ceil((x - offsetX) / (this.itemHeight));
        }
        // Touches left of the row clamp to the first entry and touches past its end to the last
        // one.
        if (index < 0) {
            index = 0;
        }
        if (index >= indices.size()) {
            index = indices.size() - 1;
        }
        return index;
    }

    /**
     * Tests the code against ascending upper bounds within 57956..58191, so the first bound not
     * below the code picks the returned string; any code outside that range gives "#".
     */
    public static String glyphForCode(int code) {
        if ((code >= 57956) && (code <= 58191)) {
            if (code <= 57967) {
                return "\uE264";
            }
            if (code <= 57976) {
                return "\uE270";
            }
            if (code <= 57986) {
                return "\uE279";
            }
            if (code <= 58002) {
                return "\uE283";
            }
            if (code <= 58028) {
                return "\uE295";
            }
            if (code <= 58032) {
                return "\uE2AD";
            }
            if (code <= 58048) {
                return "\uE2B1\uE268";
            }
            if (code <= 58055) {
                return "\uE2C1\uE26B";
            }
            if (code <= 58061) {
                return "\uE2C8\uE26B";
            }
            if (code <= 58080) {
                return "\uE2CE\uE268";
            }
            if (code <= 58096) {
                return "\uE2E1\uE268";
            }
            if (code <= 58102) {
                return "\uE2F1\uE268";
            }
            if (code <= 58108) {
                return "\uE2F7\uE268";
            }
            if (code <= 58114) {
                return "\uE2FD\uE268";
            }
            if (code <= 58119) {
                return "\uE303\uE268";
            }
            if (code <= 58132) {
                return "\uE308\uE268";
            }
            if (code <= 58135) {
                return "\uE315\uE268";
            }
            if (code <= 58141) {
                return "\uE318\uE268";
            }
            if (code <= 58145) {
                return "\uE31E\uE268";
            }
            if (code <= 58152) {
                return "\uE322\uE268";
            }
            if (code <= 58156) {
                return "\uE329\uE268";
            }
            if (code <= 58162) {
                return "\uE32D\uE26B";
            }
            if (code <= 58174) {
                return "\uE333\uE26B";
            }
            if (code <= 58177) {
                return "\uE33F\uE268";
            }
            if (code <= 58180) {
                return "\uE342\uE268";
            }
            if (code <= 58183) {
                return "\uE345";
            }
            if (code <= 58186) {
                return "\uE348\uE268";
            }
            if (code <= 58189) {
                return "\uE34B";
            }
            if (code <= 58190) {
                return "\uE34E";
            }
            return "\uE34F";
        }
        return "#";
    }

    /**
     * Notify the listener and show the text of the selected index in the popup
     */
    private void setPopupText(int index) {
        // The listener gets the entry's own index field, not its position in the list, and is
        // called on every call, even when the entry is unchanged.
        if (indices.get(index) != null) {
            String text = this.indices.get(index).text;
            if (indexListener != null) {
                indexListener.onIndexSelected(indices.get(index).index);
            }
            this.popupText = text;
            invalidate();
        }
    }

    private void setTextSize(float textSize) {
        Context context = getContext();
        Resources res;
        if (context == null) {
            res = Resources.getSystem();
        } else {
            res = context.getResources();
        }
        // With pixel units applyDimension returns the value unchanged, so the given size is used
        // directly in pixels.
        textSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_PX, textSize, res.getDisplayMetrics());
        this.textPaint.setTextSize(textSize);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if ((this.indices == null) || (this.indices.size() == 0)) {
            return;
        }
        int w = getMeasuredWidth();
        int h = getMeasuredHeight();
        int vCenterLine = w >> 1;
        int hCenterLine = h >> 1;
        // The popup is a circle at the view's center with the selected text drawn along a vertical
        // path through it, so the text runs top to bottom.
        if (this.touched) {
            canvas.drawCircle(vCenterLine, hCenterLine, circleDiameter / 2, this.circlePaint);
            TextPaint.FontMetricsInt fmi = this.popupTextPaint.getFontMetricsInt();
            float cw = popupTextPaint.measureText(this.popupText);
            // The path starts half the text's length above the vertical center, so the text is
            // centered on it.
            float centStart = hCenterLine - (cw / 2);
            this.popupTextPaint.setTextAlign(Paint.Align.CENTER);
            this.popupPath.rewind();
            // The x of the path is shifted by the midpoint of the font's top and bottom metrics,
            // so the glyphs rather than their baseline sit on the center line.
            this.popupPath.moveTo(vCenterLine + (fmi.top + fmi.bottom) / 2, centStart);
            this.popupPath.lineTo(vCenterLine + (fmi.top + fmi.bottom) / 2, centStart + cw);
            canvas.drawTextOnPath(this.popupText, this.popupPath, 0, 0, this.popupTextPaint);
        }

        // tw is the row's total width. When it exceeds the view, the text size becomes each
        // entry's share minus 5 and itemHeight is re-derived: 20 entries of 20 px in a 300 px view
        // give size 300 / 20 - 5 = 10. The smaller itemHeight persists for later draws and
        // touches.
        int tw = this.indices.size() * this.itemHeight;
        if (tw > w) {
            setTextSize((w / this.indices.size()) - 5);
            TextPaint.FontMetricsInt fmi1 = this.textPaint.getFontMetricsInt();
            this.itemHeight = (fmi1.bottom - fmi1.top);
            tw = this.indices.size() * this.itemHeight;
        }

        // The touchable band is the bottom itemSize pixels across the full width; onTouchEvent
        // ignores touches outside it.
        this.indexBounds.set(0, h - itemSize, w, h);
        offsetX = (w - tw) / 2;
        int lineY = h - itemSize;
        int i = 0;
        for (IndexEntry e: indices) {
            float cw = this.textPaint.measureText(e.text);
            // Each label runs down a vertical line at its entry's x and starts where its measured
            // length is centered in the band: with itemSize 50 and a label 30 px long, it starts
            // 10 px below the band's top.
            int y = lineY + (int) ((itemSize - cw) / 2);
            this.indexPath.moveTo(offsetX + this.itemHeight * i, y);
            this.indexPath.lineTo(offsetX + this.itemHeight * i, h);

            canvas.drawTextOnPath(e.text, this.indexPath, 0, 0, this.textPaint);
            // Rewinding clears the line so the next label is drawn on a fresh path.
            this.indexPath.rewind();
            i++;
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // A touch outside the band hides the popup and reports the event as unhandled.
        if (!this.indexBounds.contains((int) event.getX(), (int) event.getY())) {
            this.touched = false;
            invalidate();
            return false;
        }

        // touched is set before the switch so any event inside the band shows the popup; ACTION_UP
        // then clears it again.
        this.touched = true;
        invalidate();

        int action = event.getAction();

        switch (action) {
            case MotionEvent.ACTION_DOWN:
                this.touched = true;
                setPopupText(indexAt((int) event.getX(), (int) event.getY()));
                invalidate();
                break;
            case MotionEvent.ACTION_UP:
                this.touched = false;
                invalidate();
                break;
            case MotionEvent.ACTION_MOVE:
                setPopupText(indexAt((int) event.getX(), (int) event.getY()));
                break;
            default:
                break;
        }

        // Returning true keeps this view receiving the gesture while the finger stays in the band.
        return true;
    }

    public void setIndexBarListener(OnIndexSelectedListener listener) {
        this.indexListener = listener;
    }

    /**
     * set indices
     *
     * @param indices array of IndexEntry
     */
    public void setIndices(ArrayList<IndexEntry> indices) {
        // itemHeight comes from the paint's current size, so a size shrunk by an earlier onDraw
        // carries over. indexPath is created only here, but onDraw returns early while indices is
        // null or empty.
        this.indices = indices;
        TextPaint.FontMetricsInt fmi = this.textPaint.getFontMetricsInt();
        this.itemHeight = (fmi.bottom - fmi.top);
        this.indexPath = new Path();
        invalidate();
    }

    /**
     * text is what is drawn and shown in the popup; index is the value passed to the listener.
     */
    public static class IndexEntry {
        public String text;
        public int index;
    }

    public HorizontalIndexBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HorizontalIndexBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        // Pixel defaults are 20 for label text, 100 for the circle, 50 for popup text and 50 for
        // the band height; the array is recycled once they are read.
        TypedArray attrRes = context.obtainStyledAttributes(attrs, R.styleable.H, defStyle, 0);
        int color = attrRes.getColor(R.styleable.H_indexTextColor, Color.BLACK);
        float textSize = attrRes.getDimensionPixelOffset(R.styleable.H_indexTextSize, 20);
        this.circleDiameter = attrRes.getDimensionPixelOffset(R.styleable.H_circleDiameter, 100);
        float popupTextSize = attrRes.getDimensionPixelOffset(R.styleable.H_popupTextSize, 50);
        this.itemSize = attrRes.getDimensionPixelOffset(R.styleable.H_itemSize, 50);
        attrRes.recycle();

        this.textPaint = new TextPaint(TextPaint.ANTI_ALIAS_FLAG);
        this.textPaint.setColor(color);
        this.textPaint.setTextSize(textSize);
        this.textPaint.setTypeface(Typeface.createFromAsset(context.getAssets(), "fonts/MenksoftQagan.ttf"));

        // circle for point
        this.circlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        this.circlePaint.setColor(ResourceUtils.getColor(getContext(), R.color.K));

        // Copied after color and typeface are set on textPaint, so the popup paint inherits both
        // and differs only in size.
        this.popupTextPaint = new TextPaint(this.textPaint);
        this.popupTextPaint.setTextSize(popupTextSize);
        this.popupPath = new Path();

        this.indexBounds = new Rect();
        setClickable(true);
    }

    public interface OnIndexSelectedListener {
        void onIndexSelected(int index);
    }
}
