/*
 * Shows text laid out in vertical columns and can act as an editor. A VerticalTextLayout holds the
 * text and does the measuring, hit testing and drawing, and a second layout draws the hint while
 * the text is empty. The constructor reads the styled attributes, builds the paint and the
 * layouts, and adds a Scroller and a SelectionController only when getDefaultEditable() returns
 * true. Touches go through a GestureDetector to GestureHandler: in editing mode they scroll the
 * text and place the cursor, otherwise they fire span, click, long-press and double-tap callbacks.
 * setText cleans the input and rebuilds its spans, and in editing mode a TextChangeWatcher makes
 * each edit relayout the text and scroll the cursor into view.
 */
package com.solranor.widgets;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.text.Editable;
import android.text.Selection;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ClickableSpan;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewTreeObserver;
import android.view.animation.LinearInterpolator;
import android.widget.Scroller;

import androidx.annotation.Nullable;
import androidx.emoji2.bundled.BundledEmojiCompatConfig;
import androidx.emoji2.text.EmojiCompat;

import com.solranor.text.MongolFonts;
import com.solranor.text.SpanTracker;
import com.solranor.text.TagSpanParser;
import com.solranor.text.TextSanitizer;
import com.solranor.text.VerticalTextLayout;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

/**
 * View that lays out and draws text vertically; it can also work as an editor
 * through a {@link SelectionController}.
 */
public class VerticalTextView extends View implements 
        ViewTreeObserver.OnScrollChangedListener, SelectionController.TextChangeListener {

    /**
     * Called from onTextChanged2 with the committed text, and only in editing mode.
     */
    public interface TextListener {
        void onTextCommitted(String t);
    }

    /**
     * These are plain int values, and MODE_BOTH equals MODE_VERTICAL | MODE_HORIZONTAL (1 | 2 =
     * 3).
     */
    public final static int MODE_VERTICAL = 1;
    public final static int MODE_HORIZONTAL = 2;
    public final static int MODE_BOTH = 3;

    /**
     * Each filter is its own bit, so filters can be OR-ed into the mask given to setLinkFilter;
     * web URLs plus phone numbers gives 1 | 4 = 5.
     */
    public final static int LINK_FILTER_WEB_URLS = 1;
    public final static int LINK_FILTER_EMAIL_ADDRESSES = 2;
    public final static int LINK_FILTER_PHONE_NUMBERS = 4;

    /**
     * 1 << 20 is 1,048,576.
     */
    public static final int LARGE_LIMIT = 1 << 20;

    /**
     * Colors per drawable state; updateTextColor picks the one for the current state.
     */
    private ColorStateList textColors;
    private LongPressListener longPressListener;
    private EditListener editListener;
    /**
     * Created only in editing mode and null otherwise. Methods that call it without a null check
     * (getCursorRect, hideEditorPopups, insertText, canUndo) need editing mode.
     */
    private SelectionController editor;
    private final GestureDetector gestureDetector;
    private final TextPaint textPaint;
    /**
     * The main text layout. Its text also carries the Selection spans, so the cursor and selection
     * live on this object.
     */
    protected VerticalTextLayout layout;
    /**
     * Given to each layout when it is created, and used by measureHeight as the smallest height it
     * will report.
     */
    protected int layoutWidth;
    /**
     * Set on ACTION_DOWN; onTouchEvent compares later moves against this and downX to drop a
     * pending span touch.
     */
    private float downY;
    private DoubleTapListener doubleTapListener;

    private final ArrayList<TextListener> textListeners = new ArrayList<>();
    protected VerticalTextLayout hintLayout;
    private String hint;
    public static final int NO_LIMIT = -1;
    /**
     * Either NO_LIMIT (-1) or a positive count; the constructor rejects 0. A value of 1 turns the
     * editor's scrolling onto the vertical axis; every other value scrolls horizontally across
     * columns.
     */
    private int maxLines;
    private SpanClickListener spanClickListener;
    private View.OnClickListener clickListener;
    /**
     * Created only in editing mode. Both fling and cursor scrolls drive it, and computeScroll
     * copies its position onto the view.
     */
    private Scroller scroller;
    private float downX;
    /**
     * Scratch rect shared by several methods: ensureCursorVisible and onScrollChanged fill it in
     * local coordinates, while containsPoint fills it in global coordinates. Its contents
     * therefore depend on whichever method ran last.
     */
    private final Rect visibleRect = new Rect();
    /**
     * Same value as NO_LIMIT, so a maxLines set through setMaxLine to NO_VALUE is also read as
     * unlimited.
     */
    private final static int NO_VALUE = -1;
    /**
     * Both default to Integer.MAX_VALUE. measureHeight caps the measured height with maxWidth, and
     * onMeasure caps the measured width with maxHeight.
     */
    protected int maxWidth;
    protected int maxHeight;

    /**
     * Either NO_VALUE or a floor for the measured width in pixels. onMeasure may raise it to the
     * hint's width, and nothing in this class lowers it afterwards.
     */
    protected int minWidth;
    /**
     * Passed to layout.draw for both the text and the hint.
     */
    private final static int TEXT_DRAW_COLOR = 0x704297FF;

    /**
     * Used when the matching attribute is absent. DEFAULT_CURSOR_COLOR also serves as the fallback
     * hint color.
     */
    private final static int DEFAULT_LINK_COLOR = 0xFF4454B4;
    private final static int DEFAULT_HIGHLIGHT_COLOR = 0x55666666;
    private final static int DEFAULT_CURSOR_COLOR = 0x55666666;
    /**
     * Scaled touch slop in pixels. A move past it clears a pending span touch in non-editing mode.
     */
    private final float touchSlop;

    /**
     * Sets up the process-wide EmojiCompat instance with the bundled emoji config and replace-all
     * turned on. It is static and tied to no view instance.
     */
    public static void initEmoji(Context context) {
        EmojiCompat.init(new BundledEmojiCompatConfig(context).setReplaceAll(true));
    }

    /**
     * Turns detector callbacks into actions. Each callback first branches on getDefaultEditable():
     * editing mode scrolls the text and moves the cursor, and the other mode fires links and
     * listeners.
     */
    private class GestureHandler extends GestureDetector.SimpleOnGestureListener {
        @Override
        public boolean onDown(MotionEvent e) {
            // In editing mode the view claims the gesture and stops the parent from intercepting
            // it, so drags scroll the text. Any running fling is halted so the new touch starts
            // from a still offset.
            if (getDefaultEditable()) {
                getParent().requestDisallowInterceptTouchEvent(true);
                if (scroller != null && !scroller.isFinished()) {
                    scroller.forceFinished(true);
                    scroller.abortAnimation();
                }
                return true;
            }
            //if it's on a span, absorb the touch event so we can catch following UP event
            if (layout.handleTouch(new VerticalTextLayout.TextPosition(e.getX(), e.getY()), true)) {
                if (spanClickListener != null) {
                    return true;
                }
            }
            // onTouchEvent returns what the detector returns, which for a down event is this
            // value. Returning false when no listener is set lets the view decline the rest of the
            // gesture.
            return clickListener != null || longPressListener != null || doubleTapListener != null;
        }

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            // Only move events in editing mode scroll the text. The method always returns true, so
            // the drag is reported as consumed either way.
            if (e2.getAction() == MotionEvent.ACTION_MOVE && getDefaultEditable()) {
                int scrollYAmount;
                if (editor != null) {
                    editor.dismissActionPopup();
                }
                // A single line runs down the view, so it scrolls vertically. The limit is the
                // content height + 4 - view height + vertical padding; for content 500, view 300
                // and padding 10 + 10 that is 500 - 300 + 4 + 20 = 224.
                if (maxLines == 1) {

                    scrollYAmount = layout.measureHeight(Integer.MAX_VALUE) - getHeight() + 4
                        + getPaddingBottom() + getPaddingTop();
                    int scrollY = getScrollY();
                    float finalY = scrollY + distanceY;

                    // Clamps to [0, scrollYAmount]. At either end the parent may intercept again,
                    // so it can take over the drag. Example: scrollY 20 with distanceY -50 gives
                    // finalY -30, so distanceY becomes -20 and scrollY becomes 0.
                    if (finalY <= 0 || scrollYAmount <= 0) {
                        distanceY = -scrollY;
                        scrollY = 0;
                        getParent().requestDisallowInterceptTouchEvent(false);
                    } else if (finalY > scrollYAmount) {
                        distanceY = scrollYAmount - scrollY;
                        scrollY = scrollYAmount;
                        getParent().requestDisallowInterceptTouchEvent(false);
                    } else {
                        scrollY = (int) (scrollY + distanceY);
                    }
                    // setScrollY overwrites the offset that scrollBy produced, so the final value
                    // is exactly the clamped scrollY, whatever the int truncation did.
                    scrollBy(0, (int) distanceY);
                    setScrollY(scrollY);

                } else {
                    // Several columns scroll horizontally. The limit is the layout's total width -
                    // view width + horizontal padding, and the clamping follows the vertical case.
                    int scrollXAmount = layout.getTotalWidth() - getWidth() +
                            getPaddingRight() + getPaddingLeft();
                    int scrollX;
                    if (getScrollX() + distanceX < 0 || scrollXAmount <= 0) {
                        distanceX = -getScrollX();
                        scrollX = 0;
                        getParent().requestDisallowInterceptTouchEvent(false);
                    } else if (getScrollX() + distanceX > scrollXAmount) {
                        distanceX = scrollXAmount - getScrollX();
                        scrollX = scrollXAmount;
                        getParent().requestDisallowInterceptTouchEvent(false);
                    } else {
                        scrollX = (int) (getScrollX() + distanceX);
                    }
                    scrollBy((int) distanceX, 0);
                    setScrollX(scrollX);
                }
            }
            return true;
        }

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            // Flings only when a scroller exists, that is, in editing mode. Velocities are negated
            // because content moves against the finger. computeScroll then applies each step.
            if (scroller != null) {
                int scrollXAmount;
                if (maxLines == 1) {
                    // Maximum scroll = content height + 4 - view height + vertical padding; for
                    // 504, 300 and 20 that is 504 + 4 - 300 + 20 = 228.
                    scrollXAmount = layout.measureHeight(Integer.MAX_VALUE) + 4;
                    scroller.forceFinished(true);
                    scroller.fling(0, getScrollY(), 0, (int)-velocityY, 0, 0, 0, scrollXAmount - getHeight() + getPaddingTop() + getPaddingBottom());
                } else {
                    scrollXAmount = layout.getTotalWidth();
                    scroller.forceFinished(true);
                    scroller.fling(getScrollX(), 0, (int)-velocityX, 0, 0, scrollXAmount - getWidth() + getPaddingLeft() + getPaddingRight(), 0, 0);
                }
                return true;
            }
            return false;
        }

        @Override
        public boolean onDoubleTap(MotionEvent e) {
            // Clears the span touch state first, so a double tap on a link fires only the
            // double-tap listener.
            if (!getDefaultEditable()) {
                layout.handleTouch(null, false);
                if (doubleTapListener != null) {
                    doubleTapListener.onDoubleTap(VerticalTextView.this);
                    return true;
                }
            }
            return false;
        }

        @Override
        public boolean onSingleTapUp(MotionEvent e) {
            // Only redraws, so any change in span touch state shows. The click itself waits for
            // onSingleTapConfirmed, which the detector sends only once no second tap follows.
            if (!getDefaultEditable()) {
                invalidate();
            }
            return true;
        }

        @Override
        public void onLongPress(MotionEvent e) {
            // The hit test uses content coordinates. The resulting position is then turned into
            // window coordinates for selectLineAt, while updateHighlightRect is given the content
            // position before that conversion.
            if (getDefaultEditable()) {
                int[] location2d = new int[2];
                getLocationInWindow(location2d);
                // Adds the scroll offsets so the hit test uses content coordinates rather than view
                // coordinates.
                int index = layout.hitTest(new VerticalTextLayout.TextPosition(
                        getScrollX() + e.getX(), getScrollY() + e.getY()));
                VerticalTextLayout.TextPosition bounds =
                        layout.getPosition(index);
                editor.updateHighlightRect(index, bounds);
                // Window x = view x in window + glyph x + one line advance - scrollX; for example
                // 100 + 40 + 30 - 10 = 160.
                bounds.setHorizontal(location2d[0] + bounds.getHorizontal() +
                        getLineWidthWithExtra() - getScrollX());
                bounds.setVertical(location2d[1] + bounds.getVertical() - getScrollY());
                editor.selectLineAt(index, bounds);
                return;
            }
            // Outside editing mode, a long press on an active span fires it with longPress true.
            // Otherwise the long-press listener gets screen coordinates.
            if (layout.getActiveSpan() != null) {
                ClickableSpan span = layout.getActiveSpan();
                if (spanClickListener != null) {
                    spanClickListener.onSpanClick(VerticalTextView.this, span, true);
                } else {
                    span.onClick(VerticalTextView.this);
                }
                //we fired the click event, lose the state
                layout.handleTouch(null, false);
            } else if (longPressListener != null) {
                int rawX, rawY;
                int[] location2d = new int[2];
                getLocationOnScreen(location2d);
                // Raw coordinates are the view's screen position plus the event's local position.
                rawX = (int) (location2d[0] + e.getX());
                rawY = (int) (location2d[1] + e.getY());
                longPressListener.onLongPress(VerticalTextView.this, rawX, rawY);
            }
        }


        @Override
        public boolean onSingleTapConfirmed(MotionEvent e) {
            // A tap in editing mode moves the cursor to the tapped content position and then still
            // notifies the click listener.
            if (getDefaultEditable()) {
                VerticalTextLayout.TextPosition bounds = new VerticalTextLayout.TextPosition(
                        e.getX() + getScrollX(), e.getY() + getScrollY());
                editor.moveCursorTo(bounds);
                if (clickListener != null) {
                    clickListener.onClick(VerticalTextView.this);
                }
                return true;
            }
            //tap on a link
            if (layout.getActiveSpan() != null) {
                ClickableSpan span = layout.getActiveSpan();
                if (spanClickListener != null) {
                    spanClickListener.onSpanClick(VerticalTextView.this, span, false);
                } else {
                    span.onClick(VerticalTextView.this);
                }
                //we fired the click event, lose the state
                layout.handleTouch(null, false);
                return true;
            }
            if (clickListener != null) {
                clickListener.onClick(VerticalTextView.this);
                return true;
            }
            return false;

        }


    }

    /**
     * Keeps the layout and the cursor in sync with edits of the editable text.
     */
    private class TextChangeWatcher implements TextWatcher {
        /**
         * The layout is held weakly; once it has been collected, edits are ignored here.
         */
        private WeakReference<VerticalTextLayout> layoutRef;

        TextChangeWatcher(VerticalTextLayout textLayout) {
            layoutRef = new WeakReference<>(textLayout);
        }

        /**
         * Keeps the layout and cursor in step with every edit. Example: replacing 2 chars at start
         * 5 with 3 puts the cursor at 5 + 3 = 8.
         */
        private void handleTextChanged(CharSequence text, int start, int before, int count) {
            VerticalTextLayout textLayout = layoutRef.get();
            if (textLayout != null) {
                // ensureCursorVisible runs before textLayout.onTextChanged, so it scrolls using
                // the editor's highlight rect as it stands at this moment.
                requestLayout();
                int cursor = start + count;
                // Clamped at 0 so a negative index never reaches
                // ensureCursorVisible.
                ensureCursorVisible(cursor < 0 ? 0 : cursor);
                textLayout.onTextChanged(text, start, before, count);
            }
        }

        /**
         * Only onTextChanged does any work; the other two callbacks are required by TextWatcher
         * and do nothing.
         */
        @Override
        public void afterTextChanged(Editable editable) {}

        @Override
        public void beforeTextChanged(CharSequence text, int start, int count, int after) {}

        @Override
        public void onTextChanged(CharSequence text, int start, int before, int count) {
            handleTextChanged(text, start, before, count);
        }
    }

    /**
     * When set, this receives both taps and long presses on spans instead of the span's onClick;
     * longPress says which gesture it was.
     */
    public interface SpanClickListener {
        void onSpanClick(VerticalTextView widget, ClickableSpan span, boolean longPress);
    }

    public interface DoubleTapListener {
        void onDoubleTap(VerticalTextView widget);
    }

    /**
     * rawX and rawY are screen coordinates: the view's screen location plus the touch point.
     */
    public interface LongPressListener {
        void onLongPress(VerticalTextView widget, int rawX, int rawY);
    }


    /**
     * Called only through fireEditListener.
     */
    public interface EditListener {
        void onEdit();
    }

    public static class FlagsWrapper extends Flags {
        public FlagsWrapper(Flags flags) {}
    }

    /**
     * Each helper ANDs flags with its mask. For flags 40 (32 + 8), hasBit3, hasBit5 and hasBit4Or5
     * are true and hasBit4 is false.
     */
    public static class Flags {
        public static final int BIT_0 = 1;
        public static final int BIT_1 = 2;
        public static final int BIT_2 = 4;
        public static final int BIT_3 = 8;
        public static final int BIT_4 = 16;
        public static final int BIT_5 = 32;
        /**
         * 16 | 32 = 48 = 0x30, the same mask that hasBit4Or5 tests.
         */
        public static final int BITS_4_5 = 48;

        public static boolean hasBit3(int flags) {
            return (flags & 8) != 0;
        }

        public static boolean hasBit4Or5(int flags) {
            return (flags & 0x30) != 0;
        }

        public static boolean hasBit4(int flags) {
            return (flags & 0x10) != 0;
        }

        public static boolean hasBit5(int flags) {
            return (flags & 0x20) != 0;
        }

        public static boolean hasBit0(int flags) {
            return (flags & 1) != 0;
        }

        public static boolean hasBit1(int flags) {
            return (flags & 2) != 0;
        }

        public static boolean hasBit2(int flags) {
            return (flags & 4) != 0;
        }
    }

    /**
     * Both shorter constructors pass their arguments on to the three-argument one.
     */
    public VerticalTextView(Context context) {
        this(context, null);
    }

    /**
     * Listeners are kept in an ArrayList, so the same listener can be added twice.
     * removeTextListener removes one entry per call, and null entries are skipped when listeners
     * are notified.
     */
    public void addTextListener(TextListener listener) {
        textListeners.add(listener);
    }

    public void setText(Spannable text) {
        setTextInternal(text);
    }

    public VerticalTextView(Context context, AttributeSet attrs) {
        this(context, attrs, R.attr.c);
    }

    /**
     * The argument is a text index, not a length; only the scroll methods' end-of-text and
     * last-line checks use it. It returns early when there is no editor or when the view has no
     * visible area.
     */
    public void ensureCursorVisible(final int length) {
        if (editor == null) {
            return;
        }
        //nothing to scroll while the view has no visible area
        getLocalVisibleRect(visibleRect);
        if (visibleRect.right == 0 || visibleRect.bottom == 0) {
            return;
        }
        if (maxLines == 1) {
            scrollToRectVertical(editor.getHighlightRect(), length);
        } else {
            scrollToRectHorizontal(editor.getHighlightRect(), length);
        }

    }

    /**
     * The ViewTreeObserver sends this for scrolls anywhere in the view tree. The visible rect is
     * refreshed so the editor can reposition its handles against it.
     */
    @Override
    public void onScrollChanged() {
        getLocalVisibleRect(visibleRect);
        if (editor != null) {
            editor.requestPositionRedraw();
        }
        postInvalidate();
    }

    @SuppressLint("InlinedApi")
    public VerticalTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // Order matters below: textPaint must exist before createLayout, and the editor is created
        // after setText, so setTextInternal skips its editor branch during construction.
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.t,
                defStyleAttr, 0);
        int linkColor;
        textColors = ta.getColorStateList(R.styleable.P);
        linkColor = ta.getColor(R.styleable.B, DEFAULT_LINK_COLOR);
        int highlightColor = ta.getColor(R.styleable.D, DEFAULT_HIGHLIGHT_COLOR);
        boolean linksEnabled = ta.getBoolean(R.styleable.u, false);
        // Link filters are read only when links are enabled; otherwise the mask is 0.
        int linkFilters = linksEnabled ? ta.getInteger(R.styleable.C, 0) : 0;
        int textSize = ta.getDimensionPixelSize(R.styleable.Q, 30);
        String text = ta.getString(R.styleable.O);
        if (text == null) {
            text = "";
        }
        // Integer.MAX_VALUE as the default means no cap.
        maxWidth = ta.getDimensionPixelOffset(R.styleable.F, Integer.MAX_VALUE);
        maxHeight = ta.getDimensionPixelOffset(R.styleable.H, Integer.MAX_VALUE);
        int fixedWidth = ta.getDimensionPixelOffset(R.styleable.A, 0);
        minWidth = ta.getDimensionPixelOffset(R.styleable.J, NO_VALUE);
        layoutWidth = ta.getDimensionPixelOffset(R.styleable.I, 30);
        maxLines = ta.getInt(R.styleable.G, NO_LIMIT);
        // 0 is rejected here, while setMaxLine turns non-positive values into NO_VALUE instead.
        if (maxLines == 0) {
            throw new RuntimeException("Max line count can NOT be set to 0.");
        }
        int maxLength = ta.getInt(R.styleable.E, -1);
        gestureDetector = new GestureDetector(context, new GestureHandler());
        int fontId = ta.getInt(R.styleable.R, NO_VALUE);
        // Without a font attribute, the font id comes from MongolFonts.getCurrentFont().
        if (fontId == NO_VALUE) {
            fontId = MongolFonts.getCurrentFont();
        }
        textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setFilterBitmap(true);
        textPaint.setSubpixelText(true);
        textPaint.setTextSize(textSize);
        Typeface tf = MongolFonts.loadTypeface(context, fontId);
        if (tf != null) {
            // layout is still null at this point, so applyTypeface only sets the typeface on
            // textPaint, which createLayout then receives.
            setTypeface(tf);
        }
        int ellipsize = ta.getInt(R.styleable.v, NO_VALUE);
        layout = createLayout(text, textPaint);
        layout.setSelectionColor(highlightColor);
        layout.setOffsetY(linkColor);
        layout.setMaxLines(maxLines);
        layout.setEllipsize(ellipsize);
        setTextShadow(ta.getFloat(R.styleable.N, 0f),
                ta.getFloat(R.styleable.L, 0f),
                ta.getFloat(R.styleable.M, 0f),
                ta.getInt(R.styleable.K, 0));
        setLineWidth(fixedWidth);
        setText(text);
        hint = ta.getString(R.styleable.y);
        if (hint == null) hint = "";
        setHint(hint);
        // Editing setup: links are turned off and the view becomes focusable and clickable. The
        // hint layout is rebuilt here regardless of what setHint created above.
        if (getDefaultEditable()) {
            scroller = new Scroller(getContext(), new LinearInterpolator());
            layout.setLinksEnabled(false);
            editor = new SelectionController(this);
            editor.setMaxLength(maxLength);
            editor.setTextChangeListener(this);
            setFocusable(true);
            setFocusableInTouchMode(true);
            setClickable(true);
            hintLayout = createHintLayout(hint, textPaint);
            // With starting text, the cursor goes to the end and is scrolled into view at the
            // first pre-draw, once sizes are known.
            if (!TextUtils.isEmpty(text) && getVisibility() == VISIBLE) {
                scrollToSelectionOnPreDraw();
            }
        }
        // setHint above ran while hintColor was still 0, so the color is applied to the hint
        // layout here.
        hintColor = ta.getColor(R.styleable.z, DEFAULT_CURSOR_COLOR);
        if (hintLayout != null) {
            hintLayout.setTextColor(hintColor);
        }
        // onAttachedToWindow removes and re-adds this listener, so it is not registered twice on
        // the same observer.
        getViewTreeObserver().addOnScrollChangedListener(this);
        int align = ta.getInt(R.styleable.w, 5);
        setTextColor(textColors);
        setAlign(align);
        setCheckLink(linksEnabled);
        setLinkFilter(linkFilters);
        // Scaled for the display density through ViewConfiguration.
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        ta.recycle();
    }

    /**
     * A one-shot pre-draw hook: it removes itself and then puts the cursor at the end of the text.
     * It must run after layout so ensureCursorVisible sees real sizes, and it needs the editor.
     * Returning true lets the frame draw.
     */
    private void scrollToSelectionOnPreDraw() {
        getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                setSelectionStart(layout.getTextLength());
                getViewTreeObserver().removeOnPreDrawListener(this);
                ensureCursorVisible(getSelectionStart());
                editor.scheduleBlink();
                return true;
            }
        });
    }

    public void setEditListener(EditListener editListener) {
        this.editListener = editListener;
    }

    public void setTextColor(ColorStateList colors) {
        // A null list becomes a single color of 0.
        this.textColors = colors == null ? ColorStateList.valueOf(0) : colors;
        updateTextColor();
    }

    /**
     * Resolves the color for the current drawable state (default 0) and pushes it to the layout
     * only when it changed. currentTextColor starts at 0, so a first resolved color of 0 is not
     * pushed.
     */
    private void updateTextColor() {
        int color = textColors.getColorForState(getDrawableState(), 0);
        if (color != currentTextColor) {
            currentTextColor = color;
            layout.setTextColor(color);
            invalidate();
        }
    }

    private int currentTextColor;

    @Override
    protected void drawableStateChanged() {
        super.drawableStateChanged();
        // Only stateful lists can change color with state, so other lists skip the update.
        if (textColors != null && textColors.isStateful()) {
            updateTextColor();
        }

    }

    public void setSpanClickListener(SpanClickListener spanClickListener) {
        this.spanClickListener = spanClickListener;
    }

    public void setDoubleTapListener(DoubleTapListener doubleTapListener) {
        this.doubleTapListener = doubleTapListener;
    }

    public void setLongPressListener(LongPressListener longPressListener) {
        this.longPressListener = longPressListener;
    }

    private int getCompoundPaddingHorizontal() {
        return getPaddingLeft() + getPaddingRight();
    }

    private int getCompoundPaddingVertical() {
        return getPaddingBottom() + getPaddingTop();
    }

    /**
     * Works out a relative scroll delta that brings the cursor rect into view. If the text is
     * narrower than the view, the scroll is reset to 0 instead. Example: visible 0..300, cursor
     * 320..340, right padding 10 gives 340 + 10 - 300 = 50. A cursor left of the visible area gets
     * a negative delta that lines hit.left up with visible left + left padding.
     */
    private void scrollToRectHorizontal(Rect hit, int index) {
        int scrollTo, scrollXAmount, start;

        scrollXAmount = layout.getTotalWidth();
        if (scrollXAmount < getWidth()) {
            scrollTo(0, 0);
            setScrollX(0);
            return;
        }
        if (hit.right > visibleRect.left && hit.left > visibleRect.left) {
            if (hit.left < visibleRect.right && hit.right <= visibleRect.right) {
                //the cursor is already visible; on the last line keep the end of the text in view
                if (scrollXAmount >= getWidth() && getScrollX() > scrollXAmount - getWidth()
                        && layout.getLineIndex(index) == layout.getLineCount() - 1) {
                    scrollTo = scrollXAmount - visibleRect.right
                            + getCompoundPaddingHorizontal();
                } else {
                    scrollTo = 0;
                }
            } else {
                scrollTo = hit.right +
                        getPaddingRight() - visibleRect.right;
            }
        } else {
            scrollTo = -(visibleRect.left + getPaddingLeft() - hit.left);
        }
        if (scrollTo != 0) {
            start = getScrollX();
            // setScrollX jumps straight to the target, while computeScroll then writes the
            // scroller's in-between positions, which start from the old offset.
            scroller.startScroll(start, 0, scrollTo, 0);
            setScrollX(start + scrollTo);
        }
    }

    /**
     * The vertical counterpart for a single line. Content height is measured height + 4; if it
     * fits the view, the scroll is reset to 0.
     */
    private void scrollToRectVertical(Rect hit, int index) {
        int scrollTo, screenHeight;

        screenHeight = layout.measureHeight(Integer.MAX_VALUE) + 4;
        if (screenHeight <= getHeight()) {
            scrollTo(0, 0);
            setScrollY(0);
            return;
        }
        // If the visible area runs past the content, the view is pinned to the bottom: content 504
        // in a 300 view scrolls to 204.
        if (visibleRect.bottom > screenHeight) {
            screenHeight -= getHeight();
            scrollTo(0, screenHeight);
            setScrollY(screenHeight);
            return;
        }
        if (hit.bottom > visibleRect.top && hit.top >= visibleRect.top) {
            if (hit.top < visibleRect.bottom && hit.bottom <= visibleRect.bottom) {
                //the cursor is already visible; at the end of the text keep it in view
                if (index == getLength() && getScrollY() > 0) {
                    // At the end of the text with some scroll, the delta lines the cursor's line
                    // position + 4 up with the visible bottom, adjusted by the top padding.
                    scrollTo = getLineInfo(index).getVerticalInt() + 4
                            - visibleRect.bottom + getPaddingTop();
                } else {
                    scrollTo = 0;
                }
            } else {
                scrollTo = hit.bottom + getPaddingTop() + getPaddingBottom() -
                        visibleRect.bottom;
            }
        } else {
            scrollTo = -(visibleRect.top + getPaddingTop() + getPaddingBottom() - hit.top);
        }
        if (scrollTo != 0) {
            screenHeight = getScrollY();
            scroller.startScroll(0, screenHeight, 0, scrollTo);
            setScrollY(screenHeight + scrollTo);
        }
    }

    /**
     * Cleans the text and rebuilds its spans, then gives the result to the layout. In editing mode
     * it also attaches the change watcher and moves the cursor to the end. Empty or null input
     * becomes "".
     */
    private void setTextInternal(CharSequence text) {
        CharSequence cs;
        SpanTracker tagSpanTracker;
        int length, index, end, index2;
        SpannableStringBuilder sb;
        Spannable sp;
        Object[] spans;

        if (TextUtils.isEmpty(text)) {
            text = "";
        }


        if (text instanceof Spannable) {
            sp = (Spannable) text;
            length = text.length();
            sb = new SpannableStringBuilder();
            tagSpanTracker = new SpanTracker<>(Object.class);
            tagSpanTracker.loadSpans(sp, 0, length);
            // Walks the segments between span boundaries and cleans each one separately, because
            // cleaning can change a segment's length. Each carried span is then set on the new
            // range of its segment, and only the first span returned for a segment is copied.
            for (index = 0; index < length; index = end) {
                end = tagSpanTracker.nextSpanBoundary(index, length);
                String sanitized = TextSanitizer.INSTANCE.sanitize(text.subSequence(index, end));
                // A single line cannot hold line breaks, so they become spaces in this path.
                if (maxLines == 1) {
                    sanitized = sanitized.replaceAll("\n", " ");
                }
                index2 = sb.length();
                sb.append(sanitized);
                if (tagSpanTracker.overlaps(index, end)) {
                    spans = sp.getSpans(index, end, Object.class);
                    Object span = spans[0];
                    int spanFlags = sp.getSpanFlags(span);
                    sb.setSpan(span, index2, index2 + sanitized.length(), spanFlags);
                }
            }
            cs = sb;
        } else {
            cs = TextSanitizer.INSTANCE.sanitize(text);
        }
        sb = SpannableStringBuilder.valueOf(cs);
        CharSequence seq;
        // The builder is kept when tag spans were applied or in editing mode. getEditableText
        // casts the layout's text to Editable in editing mode.
        if (TagSpanParser.applyTagSpans(sb) || getDefaultEditable()) {
            seq = sb;
        } else {
            seq = cs;
        }
        layout.setText(seq);
        if (getDefaultEditable()) {
            TextChangeWatcher watcher = new TextChangeWatcher(layout);
            Spannable spannable = layout.getText();
            // INCLUSIVE_INCLUSIVE keeps the watcher covering the whole text as it grows at either
            // end, and SpannableStringBuilder notifies TextWatcher spans of every change.
            spannable.setSpan(watcher, 0, spannable.length(), SpannableStringBuilder.SPAN_INCLUSIVE_INCLUSIVE);

        }
        if (editor != null) {
            setSelectionStart(layout.getTextLength());
            requestFocus();
            editor.scheduleBlink();
        }
        invalidate();
        requestLayout();
    }

    /**
     * Halts any fling first, so the scroll to the cursor starts from a still offset.
     */
    private void stopScroll() {
        if (scroller != null && !scroller.isFinished()) {
            scroller.forceFinished(true);
            scroller.abortAnimation();
        }
        ensureCursorVisible(getSelectionStart());
    }

    /**
     * The height is never less than layoutWidth. EXACTLY takes the spec size. AT_MOST takes the
     * content plus padding, limited by the spec and by maxWidth, so 500 + 20 with an 800 spec
     * gives 520. UNSPECIFIED measures without a limit and then caps the result by maxWidth.
     */
    private int measureHeight(VerticalTextLayout layout, int modeHeight, int sizeHeight) {
        int height;

        sizeHeight = Math.max(layoutWidth, sizeHeight);
        if (modeHeight == MeasureSpec.EXACTLY) {
            height = sizeHeight;
        } else if (modeHeight == MeasureSpec.AT_MOST) {
            height = Math.min(layout.measureHeight(sizeHeight) +
                    getCompoundPaddingVertical(), sizeHeight);
            height = Math.min(maxWidth, height);
        } else {
            height = (layout.measureHeight(Integer.MAX_VALUE) +
                    getCompoundPaddingVertical());
            height = Math.min(maxWidth, height);
        }
        return height;
    }

    /**
     * The width needed to fit the text into the given height, plus horizontal padding.
     */
    private int measureWidth(VerticalTextLayout layout, int heightToFillWith) {
        return layout.measureWidth(heightToFillWith) + getCompoundPaddingHorizontal();
    }


    /**
     * The hint layout is always built with the editable flag set to false.
     */
    private VerticalTextLayout createHintLayout(String text, TextPaint textPaint) {
        return new VerticalTextLayout(this, layoutWidth, text,
                textPaint, false);
    }

    /**
     * Protected so a subclass can supply its own layout. Its editable flag follows
     * getDefaultEditable().
     */
    protected VerticalTextLayout createLayout(String text, TextPaint textPaint) {
        return new VerticalTextLayout(this, layoutWidth, text,
                textPaint, getDefaultEditable());
    }


    /**
     * Returns '\0' for any index outside [0, length).
     */
    public char charAt(int index) {
        if (index < 0 || index >= layout.getText().length()) {
            return '\0';
        }
        return layout.getText().charAt(index);
    }


    /**
     * Called by the framework while drawing; it copies the scroller's position until the animation
     * ends.
     */
    @Override
    public void computeScroll() {
        if (scroller != null && scroller.computeScrollOffset()) {
            setScrollX(scroller.getCurrX());
            setScrollY(scroller.getCurrY());
            postInvalidate();
        }
    }

    public Rect getCursorRect() {
        return editor.getHighlightRect();
    }

    /**
     * Only the horizontal offset is removed, and it is the scroller's current x, not getScrollX().
     */
    public Rect getCursorRectOnScreen() {
        int scrollX = scroller.getCurrX();
        Rect rect = editor.getHighlightRect();
        return new Rect(rect.left - scrollX, rect.top, rect.right - scrollX, rect.bottom);
    }

    /**
     * Returns false in this class, so the editor, the scroller and the watcher are set up only
     * when an override returns true.
     */
    public boolean getDefaultEditable() {
        return false;
    }

    public Editable getEditableText() {
        return getDefaultEditable() ? (Editable) layout.getText() : null;
    }

    public VerticalTextLayout getLayout() {
        return layout;
    }


    public VerticalTextLayout.TextPosition getLineInfo(int index) {
        return layout.getPosition(index);
    }


    /**
     * Returns 0 while the layout is null.
     */
    public int getLength() {
        return layout != null ? layout.getTextLength() : 0;
    }

    public float getLineWidth() {
        return getLayout().getEffectiveLineHeight();
    }

    public float getLineWidthWithExtra() {
        return getLayout().getLineAdvance();
    }

    /**
     * Removes the left padding and clamps x to [0, height - right padding - 1], then adds the
     * vertical scroll. Example: left padding 10 and x 5 give 0, plus scrollY.
     */
    int getLineAtX(float x) {
        x = Math.max(0, x - getPaddingLeft());
        x = Math.min(getHeight() - getPaddingRight() - 1, x);
        x += getScrollY();
        return getLayout().getLineForOffset((int) x);
    }


    protected int getMaxLineCount() {
        // Both NO_LIMIT and NO_VALUE are -1, so either one reads as unlimited.
        return maxLines == NO_LIMIT ? Integer.MAX_VALUE : maxLines;
    }

    public CharSequence getSelectedText() {
        if (hasSelection()) {
            return getTextInternal().subSequence(getSelectionStart(), getSelectionEnd());
        }
        return "";
    }


    /**
     * Unlike getSelectionStart, this passes on -1 when there is no selection.
     */
    public final int getSelectionEnd() {
        return Selection.getSelectionEnd(getTextInternal());
    }

    public final int getSelectionStart() {
        // A missing selection reads as 0.
        int offset = Selection.getSelectionStart(layout.getText());
        return offset == -1 ? 0 : offset;
    }

    public String getText() {
        if (TextUtils.isEmpty(layout.getText())) {
            return "";
        }
        return layout.getText().toString();
    }

    public String getTextBeforeCursor() {
        if (getDefaultEditable() && editor != null) {
            return getText().substring(0, getSelectionStart());
        }
        return "";
    }

    public int getTextColor() {
        int color = textColors.getDefaultColor();
        return color == 0 ? Color.BLACK : color;
    }

    protected CharSequence getTextInternal() {
        return layout.getText();
    }

    public TextPaint getTextPaint() {
        return textPaint;
    }

    public float getTextSize() {
        return layout.getTextSize();
    }

    public void setHintTextColor(int color) {
        this.hintColor = color;
        if (hintLayout != null) {
            hintLayout.setTextColor(color);
            invalidate();
        }
    }

    private int hintColor;

    public boolean hasSelection() {
        int selectionStart = getSelectionStart();
        int selectionEnd = getSelectionEnd();

        // True only for a non-empty forward range. An end of -1 fails the end > 0 test.
        return (selectionStart >= 0 && selectionEnd > 0 &&
                selectionEnd > selectionStart);
    }



    public void hideEditorPopups() {
        editor.reset();
    }


    void insertText(int position, String text) {
        editor.insertText(position, text);
    }

    /**
     * Replaces the selected range, or inserts at the cursor when nothing is selected.
     */
    public void replaceSelection(String text) {

        if (hasSelection()) {
            replaceText(getSelectionStart(), getSelectionEnd(), text);
        } else {
            insertText(getSelectionStart(), text);
        }
    }

    /**
     * The text is drawn when it is non-empty, and the hint otherwise. The hint is laid out on
     * demand against the view height, and the caret is drawn last so it sits on top.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        if (layout != null && !TextUtils.isEmpty(layout.getText())) {
            layout.draw(canvas, TEXT_DRAW_COLOR);
        } else if (hintLayout != null && hint != null) {
            if (!hintLayout.isLaidOut()) {
                hintLayout.measureWidth(getHeight());
            }
            hintLayout.draw(canvas, TEXT_DRAW_COLOR);
        }

        if (editor != null) {
            editor.drawCaret(canvas);
        }
    }


    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Removing first prevents a second registration, since the constructor already added this
        // listener.
        getViewTreeObserver().removeOnScrollChangedListener(this);
        getViewTreeObserver().addOnScrollChangedListener(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        // Editor popups are reset once the view leaves the window.
        getViewTreeObserver().removeOnScrollChangedListener(this);
        super.onDetachedFromWindow();
        if (editor != null) {
            editor.reset();
        }
    }


    @Override
    protected void onFocusChanged(boolean focused, int direction, Rect previouslyFocusedRect) {
        super.onFocusChanged(focused, direction, previouslyFocusedRect);
        if (editor != null) {
            editor.setSelectionActive(focused);
        }
    }

    protected boolean isLineVisible(int line) {
        int bottom, top, textHeight, availableHeight, lastVisibleLineIndex;
        availableHeight = getHeight() - getPaddingTop() - getPaddingBottom();
        if (maxLines == 1) {
            textHeight = layout.getLineHeight(0) + 4;
        } else {
            textHeight = availableHeight;
        }
        if (textHeight > getHeight()) {
            top = getScrollY();
            int startOffset = layout.getOffsetAt(new VerticalTextLayout.TextPosition(layout.getLineX(0),
                    top + getPaddingTop()));
            bottom = top + getHeight();
            lastVisibleLineIndex = layout.getOffsetAt(new VerticalTextLayout.TextPosition(layout.getLineX(0), bottom));
            return line <= lastVisibleLineIndex && line >= startOffset;
        }
        return true;
    }

    /**
     * Height is measured first, then the width that fits the text into it. The hint can widen the
     * view only while the text is empty. The chosen width and height are given to both layouts
     * before setMeasuredDimension.
     */
    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthSize, heightSize;
        int widthMode, heightMode;
        int measuredHeight, addWidth, contentWidth, measuredWidth;

        widthSize = MeasureSpec.getSize(widthMeasureSpec);
        heightSize = MeasureSpec.getSize(heightMeasureSpec);
        widthMode = MeasureSpec.getMode(widthMeasureSpec);
        heightMode = MeasureSpec.getMode(heightMeasureSpec);
        measuredHeight = measureHeight(layout, heightMode, heightSize);
        addWidth = measureWidth(layout, measuredHeight);

        if (hintLayout != null) {
            measuredHeight = Math.max(measureHeight(hintLayout, heightMode, heightSize), measuredHeight);
            int hintWidth = measureWidth(hintLayout, measuredHeight);
            if (hintWidth > addWidth) {
                // A hint wider than the text raises minWidth, which then floors the width below.
                minWidth = Math.max(hintWidth, minWidth);
            }
            //the hint decides the width only while there is no text
            if (!TextUtils.isEmpty(layout.getText()) || TextUtils.isEmpty(hint)) {
                contentWidth = addWidth;
            } else {
                contentWidth = hintWidth;
            }
            hintLayout.setHeight(measuredHeight);
        } else {
            contentWidth = addWidth;
        }

        layout.setHeight(measuredHeight);
        measuredWidth = addWidth;
        boolean adjustStuff = true;
        // With a line limit in editing mode, the width spec is ignored and the text's own width is
        // used.
        if (maxLines > 0 && getDefaultEditable()) {
            adjustStuff = false;
        }
        if (adjustStuff) {
            // EXACTLY keeps the spec size, AT_MOST takes min(content, spec), and UNSPECIFIED takes
            // the content width. Example: AT_MOST 400 with content 250 gives 250, then the
            // minWidth floor and the maxHeight cap apply.
            if (widthMode != MeasureSpec.EXACTLY) {
                if (widthMode == MeasureSpec.AT_MOST) {
                    widthSize = Math.min(contentWidth, widthSize);
                } else {
                    widthSize = contentWidth;
                }
            }
            if (maxLines > 0) {
                // A line limit caps the width at the text's own width, even when the hint was
                // chosen above.
                widthSize = Math.min(widthSize, addWidth);
            }
            measuredWidth = widthSize;
            if (minWidth != NO_VALUE) {
                measuredWidth = Math.max(minWidth, measuredWidth);
            }
            if (maxHeight != NO_VALUE) {
                measuredWidth = Math.min(maxHeight, measuredWidth);
            }
        }
        layout.setWidth(measuredWidth);
        if (hintLayout != null) {
            hintLayout.setWidth(measuredWidth);
        }
        setMeasuredDimension(measuredWidth, measuredHeight);
    }


    /**
     * Uses global coordinates and overwrites the shared visibleRect.
     */
    public boolean containsPoint(float x, float y) {
        getGlobalVisibleRect(visibleRect);
        return visibleRect.contains((int) x, (int) y);
    }



    /**
     * Starts from the selection end and collapses any selection into a cursor one step further.
     */
    public void moveCursorRight() {
        int end = getSelectionEnd();
        if (end < layout.getTextLength()) {
            setSelectionStart(end + 1);
        }
    }


    /**
     * Keeps the column offset when moving to the previous line. Example: line starts 0, 10, 14;
     * cursor 16 has offset 2 < 14 - 10, so it goes to 12. Cursor 19 has offset 5 >= 4, so it goes
     * to 13, the last index of that line.
     */
    public void moveCursorUp() {
        int start = getSelectionStart();
        int lineIndex = layout.getLineIndex(start);
        if (lineIndex > 0) {
            int lineStartOffset = start - layout.getLineStart(lineIndex);
            if (lineStartOffset >= layout.getLineStart(lineIndex) - layout.getLineStart(lineIndex - 1)) {
                start = layout.getLineStart(lineIndex) - 1;
            } else {
                start = layout.getLineStart(lineIndex - 1) + lineStartOffset;
            }
            setSelectionStart(start);
        }
    }

    /**
     * Example: line starts 0, 10, 14 with three lines; cursor 7 gives 10 + 7 = 17 >= 14, so the
     * cursor goes to 14 - 1 = 13. The - 1 applies only when line lineIndex + 2 exists.
     */
    public void moveCursorDown() {
        int start = getSelectionStart();
        int lineIndex = layout.getLineIndex(start);
        int lineStartOffset = start - layout.getLineStart(lineIndex);
        if (lineIndex < layout.getLineCount() - 1) {
            start = layout.getLineStart(lineIndex + 1) + lineStartOffset;
            // When the next line is too short, the cursor moves to its end (its line break, or the text's end).
            if (start >= layout.getLineStart(lineIndex + 2)) {
                start = layout.getLineStart(lineIndex + 2) - (lineIndex + 2 < layout.getLineCount() ? 1 : 0);
            } else {
                start = layout.getLineStart(lineIndex + 1) + lineStartOffset;
            }
            setSelectionStart(start);
        }
    }

    /**
     * Collapses any selection to one position before its start; it does nothing at 0.
     */
    public void moveCursorLeft() {
        int start = getSelectionStart();
        if (start > 0) {
            setSelectionStart(start - 1);
        }
    }

    public void fireEditListener() {
        if (editListener != null) {
            editListener.onEdit();
        }
    }

    /**
     * Called by SelectionController. It forwards to the text listeners only in editing mode and
     * skips null entries.
     */
    @Override
    public void onTextChanged2(String text) {
        if (getDefaultEditable()) {
            for (TextListener tw : textListeners) {
                if (tw != null) {
                    tw.onTextCommitted(text);
                }
            }
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        // A resize moves text positions, so popups and handles are reset and the cursor is set
        // again to recompute its rect. It is then scrolled back into view.
        if (editor != null) {
            editor.dismissActionPopup();
            editor.reset();
            setSelectionStart(getSelectionStart());
            stopScroll();
        }
    }

    public void removeTextListener(TextListener textListener) {
        textListeners.remove(textListener);
    }


    public void replaceText(int start, int end, String replacement) {
        if (editor != null) {
            editor.replaceText(start, end, replacement);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // super runs first so View's own press and click handling still sees every event.
        super.onTouchEvent(event);
        boolean activated = gestureDetector.onTouchEvent(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                downY = event.getY();
                break;
            case MotionEvent.ACTION_UP:
                // performClick runs only when the detector reported the event as handled.
                if (activated) {
                    performClick();
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                layout.handleTouch(null, false);
                break;
            case MotionEvent.ACTION_MOVE:
                if (getDefaultEditable()) {
                    break;
                }
                // The differences are signed, so only movement right or down past the slop clears
                // the span touch.
                if (event.getX() - downX > touchSlop || event.getY() - downY > touchSlop) {
                    layout.handleTouch(null, false);
                }
                break;
        }
        return activated;
    }

    @Override
    public void onWindowFocusChanged(boolean hasWindowFocus) {
        super.onWindowFocusChanged(hasWindowFocus);
        if (editor != null) {
            editor.onFocusChange(hasWindowFocus);
        }
    }


    @Override
    public boolean performClick() {
        return super.performClick();
    }

    /**
     * Selects the whole text and shows the handles and the action popup when an editor exists.
     */
    void selectAll() {
        Selection.setSelection(layout.getText(), 0, layout.getTextLength());
        if (editor != null) {
            editor.showSelectionHandles(0, layout.getTextLength());
            editor.showActionPopupAt(0, layout.getTextLength());
        }
        invalidate();
    }


    /**
     * Returns editor.isHandlesActive() and needs editing mode.
     */
    public boolean canUndo() {
        return editor.isHandlesActive();
    }

    /**
     * Deletes the selected range, or the text before the cursor when nothing is selected.
     */
    public void deleteAtCursor() {
        if (hasSelection()) {
            deleteRange(getSelectionStart(), getSelectionEnd());
        } else {
            deleteCharBefore(getSelectionStart());
        }
    }
    public void deleteCharBefore(int position) {
        // Does nothing at position 0 or without an editor.
        if (position > 0 && editor != null) {
            editor.deleteToLineStart(position);
        }
    }

    public void deleteRange(int start, int end) {
        if (editor == null) {
            return;
        }
        editor.deleteText(start, end);
    }


    /**
     * A reversed range is swapped first. The cast needs the text to be Editable, and handles
     * appear only for a non-empty range.
     */
    public void selectRange(int selectionStart, int selectionEnd) {
        if (selectionStart > selectionEnd) {
            int temp = selectionEnd;
            selectionEnd = selectionStart;
            selectionStart = temp;
        }
        Selection.setSelection((Editable) getTextInternal(), selectionStart, selectionEnd);
        if (editor != null && hasSelection()) {
            editor.showSelectionHandles(selectionStart, selectionEnd);
        }
        invalidate();
    }

    public void setAlign(int align) {
        layout.setGravity(align);
        if (hintLayout != null) {
            hintLayout.setGravity(align);
        }
        invalidate();
    }

    public void setCheckLink(boolean state) {
        layout.setLinksEnabled(state);
    }


    /**
     * Clamps to [0, length]: -3 becomes 0, and 25 in a 20-char text becomes 20. The result is a
     * collapsed selection. textPosition may be null, as setSelectionStart passes it.
     */
    public void setCursorPosition(int position, VerticalTextLayout.TextPosition textPosition) {
        if (position < 0) {
            position = 0;
        } else if (position > layout.getTextLength()) {
            position = layout.getTextLength();
        }
        Selection.setSelection(layout.getText(), position);
        if (editor != null) {
            editor.updateHighlightRect(position, textPosition);
        }
    }

    public void setHint(String hint) {
        // A null or empty hint is ignored and the old hint stays. The hint layout is created
        // lazily with the current hintColor. Relayout happens only when the text is empty, since
        // the hint is drawn only then.
        if (!TextUtils.isEmpty(hint)) {
            this.hint = hint;
            if (hintLayout == null) {
                hintLayout = createHintLayout(hint, textPaint);
                hintLayout.setTextColor(hintColor);
            }
            hintLayout.setText(hint);
            if (TextUtils.isEmpty(layout.getText())) {
                invalidate();
                requestLayout();
            }
        }
    }

    public void setLineSpace(float space) {
        layout.setLineSpacing(space);
        invalidate();
        requestLayout();
    }

    public void setLineWidth(int textWrapAfter) {
        boolean changed = layout.setFixedWidth(textWrapAfter);
        // Both layouts are updated even if the first already changed, and one relayout covers
        // both.
        changed |= hintLayout != null && hintLayout.setFixedWidth(textWrapAfter);
        if (changed) {
            invalidate();
            requestLayout();
        }
    }

    public void setLinkFilter(int mask) {
        if (layout != null) {
            layout.setLinkifyFlags(mask);
        }
    }

    public void setMaxChar(int maxChar) {
        // A non-positive value throws even outside editing mode, where the limit is otherwise
        // ignored.
        if (maxChar <= 0) {
            throw new RuntimeException("Max char should be above 0.");
        }
        if (editor != null) {
            editor.setMaxLength(maxChar);
        }
    }

    public void setMaxLine(int maxLine) {
        // Non-positive values become NO_VALUE, which getMaxLineCount reads as unlimited.
        if (maxLine <= 0) {
            maxLine = NO_VALUE;
        }
        layout.setMaxLines(maxLine);
        maxLines = maxLine;
        invalidate();
        requestLayout();
    }

    @Override
    public void setOnClickListener(@Nullable View.OnClickListener l) {
        // The listener is kept here and called from GestureHandler, not given to View. Making the
        // view clickable lets it receive the touches.
        if (!isClickable()) {
            setClickable(true);
        }
        clickListener = l;
    }

    @Override
    public void setPadding(int left, int top, int right, int bottom) {
        super.setPadding(left, top, right, bottom);
        invalidate();
        requestLayout();
    }

    public void setSelectionEnd(int endIndex) {
        // Does nothing when endIndex is before the current start.
        if (getSelectionStart() < 0 || getSelectionStart() > endIndex) {
            return;
        }
        selectRange(getSelectionStart(), endIndex);
    }

    public void setSelectionStart(int index) {
        setCursorPosition(index, null);
    }

    public void setText(CharSequence text) {
        setTextInternal(text);
    }

    public void setTextBackgroundColor(int background) {
        // Redraws only when setLayoutKey returns true.
        if (layout.setLayoutKey(background)) {
            invalidate();
        }
    }

    public void setTextColor(int color) {
        textColors = ColorStateList.valueOf(color);
        updateTextColor();
    }

    public void setTextShadow(float radius, float dx, float dy, int shadowColor) {
        // Sets the shadow on textPaint and on the paint the layout reports, so both carry it.
        textPaint.setShadowLayer(radius, dx, dy, shadowColor);
        if (layout != null) {
            layout.getPaint().setShadowLayer(radius, dx, dy, shadowColor);
        }

        invalidate();
    }

    public void setTextSize(float size) {
        boolean changed = layout.setTextSize(size);
        changed |= hintLayout != null && hintLayout.setTextSize(size);
        if (changed) {
            invalidate();
            requestLayout();
        }
    }

    public void setTypeface(Typeface tf) {
        applyTypeface(tf, Typeface.NORMAL);
    }

    public void applyTypeface(Typeface tf, int style) {
        // Returns early when tf is already the same object on textPaint, even if style differs.
        // The layouts get Typeface.create(tf, style), while textPaint keeps tf itself.
        if (textPaint.getTypeface() == tf) return;
        textPaint.setTypeface(tf);
        boolean b = false;
        if (layout != null) {
            layout.setTypeface(Typeface.create(tf, style));
            b = true;
        }
        if (hintLayout != null) {
            hintLayout.setTypeface(Typeface.create(tf, style));
            b = true;
        }
        if (b) {
            invalidate();
            requestLayout();
        }
    }

    @Override
    public void setVisibility(final int visibility) {
        //get cursor visible when this view is made visible
        if (getDefaultEditable() && getVisibility() != View.VISIBLE && visibility == View.VISIBLE) {
            scrollToSelectionOnPreDraw();
        }
        super.setVisibility(visibility);
    }

    /**
     * @return the left padding minus the current horizontal scroll.
     */
    int getLeftOffset() {
        // Example: left padding 12 with scrollX 40 gives -28.
        return getPaddingLeft() - getScrollX();
    }


}
