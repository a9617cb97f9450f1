/*
 * Drives the caret, the drag handles and the edit action popup for a VerticalTextView, whose
 * layout places text by a horizontal line coordinate and a vertical position within the line. Each
 * handle lives in its own PopupWindow. The nested PositionTracker re-places the handles on every
 * pre-draw pass while at least one handle is registered. Dragging a handle hit-tests the layout
 * and moves the caret or one end of the selection through the text view. Popup actions come back
 * through onActionSelected and edit text via insertText, deleteText and replaceText; each edit
 * resets the handle UI and reports the full text to the TextChangeListener. A CursorBlinker posted
 * on the text view toggles the paint colour that drawCaret uses for the caret rectangle set by
 * updateHighlightRect.
 */
package com.solranor.widgets;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.text.Editable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.PopupWindow;

import androidx.annotation.Nullable;

import com.solranor.text.ClipboardHelper;
import com.solranor.text.TagSpanParser;
import com.solranor.text.TextSanitizer;
import com.solranor.text.VerticalTextLayout;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SelectionController implements TextSelectionPopup.ActionListener {

    /**
     * Thickness in pixels of the caret bar along the vertical axis; updateHighlightRect spans the
     * line width horizontally and this many pixels vertically.
     */
    public static final int CURSOR_HEIGHT = 4;

    private static final int HANDLE_DELAY = 300;
    /**
     * Milliseconds a cursor handle stays up after its last show or touch-up before its hide task
     * runs hideCursorUi.
     */
    private static final int HANDLE_HIDE_DELAY = 2500;
    /**
     * Milliseconds between caret blink toggles, also used as the first delay when scheduleBlink
     * posts the blinker.
     */
    private static final int CURSOR_BLINK_INTERVAL = 450;
    /**
     * Used both as a half-pixel nudge in calcHandleX and as a factor of one half for the line
     * width in resolveTouchOffset.
     */
    private static final float HALF_PIXEL = 0.5f;
    private VerticalTextView textView;
    private final Paint cursorPaint;
    /**
     * Scratch rect, created on first use by calcHandleX and reused to read drawable padding.
     */
    private Rect paddingRect;
    private SelectionHandle cursorHandle;
    private TextSelectionPopup actionPopup;
    private SelectionHandle endHandle;
    private SelectionHandle startHandle;
    private PositionTracker positionTracker;
    private CursorBlinker cursorBlinker;
    /**
     * -1 means no limit; insertText truncates or rejects inserts against this length.
     */
    private int maxLength = -1;
    /**
     * Caret rectangle in the text view's content coordinates, written by updateHighlightRect and
     * painted by drawCaret.
     */
    private Rect highlightRect = new Rect();
    /**
     * Set when any handle popup is shown and cleared when any handle is dismissed.
     */
    private boolean handlesActive = false;
    private int screenWidth;
    private TextChangeListener textChangeListener;

    /**
     * Pass -1 to remove the length limit.
     */
    void setMaxLength(int maxLength) {
        this.maxLength = maxLength;
    }

    public void setTextChangeListener(TextChangeListener textChangeListener) {
        this.textChangeListener = textChangeListener;
    }

    /**
     * The action popup is created here with this controller as its listener; showActionPopup only
     * builds a new one if the field is null.
     */
    SelectionController(VerticalTextView textView) {
        this.textView = textView;
        cursorPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        actionPopup = new TextSelectionPopup(textView.getContext());
        actionPopup.setListener(this);
        screenWidth = Resources.getSystem().getDisplayMetrics().widthPixels;
    }

    /**
     * A draggable handle shown in its own PopupWindow at window coordinates. It keeps its position
     * relative to the text view's content in offsetX and offsetY so the PositionTracker can put it
     * back after the view moves or a redraw is requested. Subclasses supply the drawable, the
     * vertical hotspot and the rule that turns a dragged text offset into a caret or selection
     * change.
     */
    public abstract class SelectionHandle extends View implements PositionListener {

        /**
         * Handle position in the text view's content coordinates: scroll included, the view's
         * window origin excluded. showAtPosition sets it and onPositionChanged reads it.
         */
        private int offsetX, offsetY;
        protected Drawable drawable;
        protected boolean pressed;
        private int hotspotY;
        private float touchDownX, touchDownY;
        /**
         * Smallest measured width and height in pixels, so a small drawable still gets a touch
         * target of at least 40 by 40.
         */
        private int minSize = 40;
        private int touchSlop;
        /**
         * Set when an ACTION_MOVE actually changed the selection; it suppresses the tap on the
         * next ACTION_UP and is cleared there.
         */
        private boolean moved = false;
        private int handleWidth;
        private int handleHeight;
        private Handler handler;
        private Runnable dismissTask;
        /**
         * Screen location of the text view, captured at ACTION_DOWN and used to turn raw MOVE
         * coordinates into view coordinates.
         */
        private int[] windowLocation = new int[2];
        private PopupWindow popup = new PopupWindow(this);

        public SelectionHandle(Context context) {

            super(context);

            popup.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
            popup.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
            // Transparent background, so only the handle drawable is visible.
            popup.setBackgroundDrawable(new ColorDrawable(0));
            popup.setAnimationStyle(android.R.style.Animation_Dialog);

            drawable = context.getResources().getDrawable(getDrawable());
            handleWidth = drawable.getIntrinsicWidth();
            handleHeight = drawable.getIntrinsicHeight();
            // Called only after drawable is assigned, because the CursorHandle and EndHandle
            // hotspots are computed from the drawable height. Subclass field initializers have not
            // run yet inside this super constructor.
            hotspotY = getHotspotY();

            ViewConfiguration configuration = ViewConfiguration.get(context);
            touchSlop = configuration.getScaledTouchSlop();
        }

        private int getPreferredHeight() {
            return Math.max(drawable.getIntrinsicHeight(), minSize);
        }

        private int getPreferredWidth() {
            return Math.max(drawable.getIntrinsicWidth(), minSize);
        }

        /**
         * The first show registers the handle with the tracker so later pre-draw passes keep it in
         * place. Later calls only move the window; -1 for width and height keeps its current size.
         */
        private void showPopupAt(int offsetX, int offsetY) {
            if (popup.isShowing()) {
                popup.update(offsetX, offsetY, -1, -1);
            } else {
                popup.showAtLocation(textView, Gravity.NO_GRAVITY, offsetX, offsetY);
                getPositionTracker().addHandle(this, true);
            }
            handlesActive = true;
        }

        /**
         * Skips passes where the view has not moved and no redraw was requested. Otherwise it
         * converts the stored content offset back to window coordinates using the current scroll
         * and view origin. Example: stored 230, scrollX 40, parentX 10 gives 200. If that point
         * falls outside the text view, the popup is dismissed but the handle stays registered, so
         * it can come back once the point is inside again.
         */
        @Override
        public void onPositionChanged(int parentX, int parentY, boolean parentPositionChanged, boolean redrawPending) {

            if ((!parentPositionChanged && !redrawPending)) {
                return;
            }
            int offsetX = (this.offsetX - textView.getScrollX()) + parentX;
            int offsetY = (this.offsetY - textView.getScrollY()) + parentY;

            if (textView.containsPoint(offsetX, offsetY)) {
                showPopupAt(offsetX, offsetY);
            }
            else {
                popup.dismiss();
            }
        }

        /**
         * Unregisters from the tracker, which detaches its pre-draw listener once no handles
         * remain.
         */
        public void dismissHandle() {

            if (popup != null) {
                popup.dismiss();
            }

            getPositionTracker().removeHandle(this);
            handlesActive = false;
        }

        public boolean isShowing() {
            return popup.isShowing();
        }

        /**
         * No-op by default; CursorHandle overrides it to open the action popup.
         */
        protected void onTap() {

        }

        protected void onTouchDown() {
            pressed = true;
        }

        protected void onTouchUp() {
            pressed = false;
        }

        public int getHandleHeight() {
            return handleHeight;
        }

        public int getHandleWidth() {
            return handleWidth;
        }

        /**
         * Resolves the text offset to a layout position through getLineInfo, then places the
         * handle there.
         */
        public void showAtOffset(int offset) {

            VerticalTextLayout.TextPosition position = textView.getLineInfo(offset);

            float horizontal = position.getHorizontal();
            float vertical = position.getVertical();

            showAtPosition(position);
        }

        /**
         * Window position is the view origin plus the text position minus scroll, shifted right by
         * one line width and down by the hotspot. The stored offset then removes the origin again.
         * Example: origin (10,50), horizontal 200, scrollX 40, line width 30 gives a window X of
         * 200 and a stored offsetX of 230, which is the horizontal plus the line width.
         */
        public void showAtPosition(VerticalTextLayout.TextPosition position) {

            int[] coords = new int[2];

            textView.getLocationInWindow(coords);
            int scrollX = textView.getScrollX();
            int scrollY = textView.getScrollY();
            int offsetX = (int)(coords[0] + position.getHorizontalInt() - scrollX + SelectionController.this.textView.getLineWidth());
            int offsetY = coords[1] + position.getVerticalInt() - scrollY + hotspotY;

            this.offsetX = offsetX + scrollX - coords[0];
            this.offsetY = offsetY + scrollY - coords[1];

            showPopupAt(offsetX, offsetY);
        }

        /**
         * Bounds are reset on every draw to the drawable's intrinsic size at the view origin.
         */
        @Override
        protected void onDraw(Canvas c) {
            drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
            drawable.draw(c);
        }

        /**
         * Measures at least minSize on each axis, even when the drawable is smaller.
         */
        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            setMeasuredDimension(getPreferredWidth(), getPreferredHeight());
        }

        protected abstract int getDrawable();

        protected abstract int getHotspotY();

        /**
         * A tap is an UP within touch slop of the DOWN point on both axes with no accepted move in
         * between. MOVE converts the finger to content coordinates, hit-tests the layout and lets
         * the subclass decide whether the selection changes.
         */
        @Override
        public boolean onTouchEvent(MotionEvent ev) {

            switch (ev.getAction()) {

                // The down point is kept in handle-local coordinates for the slop test, and the
                // text view's screen origin is kept for MOVE conversion.
                case MotionEvent.ACTION_DOWN:

                    onTouchDown();
                    touchDownX = ev.getX();
                    touchDownY = ev.getY();

                    textView.getLocationOnScreen(windowLocation);
                    return true;

                case MotionEvent.ACTION_UP:

                    onTouchUp();

                    float x = ev.getX();
                    float y = ev.getY();
                    float deltaX = x - touchDownX;
                    float deltaY = y - touchDownY;

                    if (Math.abs(deltaX) < touchSlop && Math.abs(deltaY) < touchSlop) {
                        if (!moved) {
                            onTap();
                            performClick();
                        }
                    }
                    moved = false;
                    return true;

                case MotionEvent.ACTION_MOVE:

                    // Removing hotspotY here, and the line width below, undoes the shifts
                    // showAtPosition applied. That way the hit test uses the text point the handle
                    // marks rather than the handle's own corner.
                    float rawX = ev.getRawX();
                    float rawY = ev.getRawY() - hotspotY;

                    float newTouchX = rawX - (float)windowLocation[0] - SelectionController.this.textView.getLineWidth();
                    float newTouchY = rawY - (float)windowLocation[1];

                    // A finger dragged past the left or top padding edge is clamped to that edge,
                    // so the hit test stays inside the content area.
                    if (newTouchX < (float)textView.getPaddingLeft()) {
                        newTouchX = textView.getPaddingLeft();
                    }

                    if (newTouchY < (float)textView.getPaddingTop()) {
                        newTouchY = textView.getPaddingTop();
                    }

                    // hitTest works in content coordinates, so the current scroll is added back.
                    newTouchX += (float)textView.getScrollX();
                    newTouchY += (float)textView.getScrollY();
                    VerticalTextLayout.TextPosition pos = new VerticalTextLayout.TextPosition(newTouchX, newTouchY);
                    int offset = textView.getLayout().hitTest(pos);

                    // The handle follows the finger only when the subclass accepted the offset;
                    // otherwise it stays at the last accepted spot.
                    if (updateSelection(offset, pos)) {
                        showAtPosition(pos);
                        moved = true;
                    }
                    return true;

                // Cancel releases the pressed state through onTouchUp without the tap check, so
                // subclass touch-up behaviour such as showing the popup still runs.
                case MotionEvent.ACTION_CANCEL:
                    onTouchUp();
                    return true;
            }

            return false;
        }

        /**
         * Reports the click as handled after the base class runs its click handling.
         */
        @Override
        public boolean performClick() {
            super.performClick();
            return true;
        }

        /**
         * Applies the dragged offset to the caret or selection; returns true only if it did, which
         * makes the handle move to the new position.
         */
        protected abstract boolean updateSelection(int offset, VerticalTextLayout.TextPosition pos);
    }

    /**
     * Moves the end of the selection while keeping its start fixed; showSelectionHandles places it
     * at the selection end. On release it opens the action popup over the current selection.
     */
    public class StartHandle extends SelectionHandle {

        public StartHandle(Context context) {
            super(context);
        }

        @Override
        protected void onTouchUp() {
            super.onTouchUp();
            showActionPopupAt(textView.getSelectionStart(), textView.getSelectionEnd());
        }

        /**
         * Rejects offsets at or before the selection start, so the selection cannot collapse or
         * invert, and offsets on lines not visible. Example: selection 5..12, drag to 5 is
         * rejected, drag to 9 gives 5..9.
         */
        @Override
        protected boolean updateSelection(int offset, VerticalTextLayout.TextPosition pos) {

            if (offset <= textView.getSelectionStart()) {
                return false;
            }

            if (!textView.isLineVisible(offset)) {
                return false;
            }
            textView.selectRange(textView.getSelectionStart(), offset);
            return true;
        }

        @Override
        protected int getDrawable() {
            return R.drawable.G1;
        }

        @Override
        protected int getHotspotY() {
            return 0;
        }
    }

    /**
     * Every edit path ends here: it hides all handles, restarts caret blinking if a blinker
     * exists, then passes the full text to the listener if one is set.
     */
    private void onTextChanged() {
        resetSelectionUi();
        if (textChangeListener != null) {
            textChangeListener.onTextChanged2(textView.getText());
        }
    }

    /**
     * True only when the view is focused and both selection ends are set (non-negative) and equal.
     * A negative offset means the end is unset. This gates caret blinking.
     */
    private boolean hasCollapsedSelection() {
        if (!textView.isFocused()) {
            return false;
        }
        int startOffset = textView.getSelectionStart();

        if (startOffset < 0) {
            return false;
        }

        int endOffset = textView.getSelectionEnd();
        if (endOffset < 0) {
            return false;
        }
        return startOffset == endOffset;
    }

    /**
     * Acts only for a caret, meaning the start is set and the end is unset or equal to it. It
     * suspends blinking and forces the caret lit while the handle is up; hideCursorUi later
     * resumes blinking. A touch position is used directly when given; otherwise the handle is
     * placed from the start offset.
     */
    private void showCursorHandle(VerticalTextLayout.TextPosition position) {

        hideSelectionHandles();

        int endOffset = textView.getSelectionEnd();
        int startOffset = textView.getSelectionStart();

        if (startOffset >= 0 && (endOffset < 0 || endOffset == startOffset)) {

            if (cursorBlinker != null) {
                cursorBlinker.suspend();
                cursorBlinker.setCursorVisible(true);
            }
            textView.invalidate();

            if (cursorHandle == null) {
                cursorHandle = new CursorHandle(textView.getContext());
            }

            if (position != null) {
                cursorHandle.showAtPosition(position);
            } else {
                cursorHandle.showAtOffset(startOffset);
            }
        }
    }

    /**
     * Horizontal handle coordinate for a text offset. Past the right content edge, the drawable's
     * right side (minus its right padding) is pinned to that edge. Within a pixel of the scroll
     * origin, or for empty text under the LARGE_LIMIT check, it is pinned to the scroll origin.
     * Otherwise it follows the offset minus the left padding. Example: width 300, no view padding,
     * scroll 0, offset 350.5, drawable width 40 with right padding 4 gives 264.
     */
    private int calcHandleX(@Nullable Drawable handleDrawable, float textOffset) {
        // The offset is moved half a pixel left but kept at or above half a pixel.
        float position = Math.max(HALF_PIXEL, textOffset - HALF_PIXEL);

        if (paddingRect == null) {
            paddingRect = new Rect();
        }

        int handleOffset;

        if (handleDrawable != null) {
            handleDrawable.getPadding(paddingRect);
            handleOffset = handleDrawable.getIntrinsicWidth();
        } else {
            paddingRect.setEmpty();
            handleOffset = 0;
        }

        int scrollX = textView.getScrollX();
        float relativePosition = position - scrollX;
        int contentWidth = textView.getWidth() - textView.getPaddingLeft() - textView.getPaddingRight();

        if (relativePosition >= contentWidth - 1.0f) {
            return contentWidth + scrollX - (handleOffset - paddingRect.right);
        } else if (Math.abs(relativePosition) <= 1.0f ||
                (TextUtils.isEmpty(textView.getTextInternal()) && VerticalTextView.LARGE_LIMIT - scrollX <= contentWidth + 1.0f && position <= 1.0f)) {
            return scrollX - paddingRect.left;
        } else {
            return (int) position - paddingRect.left;
        }
    }

    /**
     * The menu is rebuilt before each show: copy and cut appear only with a selection, paste only
     * when the clipboard has text, and select-all is hidden when the whole text is already
     * selected.
     */
    private void showActionPopup(float offsetX, float offsetY) {

        if (actionPopup == null) {
            actionPopup = new TextSelectionPopup(textView.getContext());
        }

        if (textView.hasSelection()) {
            actionPopup.setCopyVisible(true);
            actionPopup.setCutVisible(true);
        } else {
            actionPopup.setCopyVisible(false);
            actionPopup.setCutVisible(false);
        }

        if (ClipboardHelper.getInstance(textView.getContext()).hasText()) {
            actionPopup.setPasteVisible(true);
        } else {
            actionPopup.setPasteVisible(false);
        }

        if (textView.getSelectionStart() == 0 && textView.getSelectionEnd() == textView.getTextInternal().length()) {
            actionPopup.setSelectAllVisible(false);
        } else {
            actionPopup.setSelectAllVisible(true);
        }
        actionPopup.showAtLocation(textView, Gravity.NO_GRAVITY, (int)offsetX, (int)offsetY);
    }

    /**
     * Maps a horizontal touch coordinate to a line index and snaps it toward neighbor. If the raw
     * line is within one of neighbor, neighbor is kept unless the touch lies at or before half a
     * line width before neighbor's X (then one line back) or at or beyond neighbor's bottom plus
     * the left offset and half a width (then one line on). Results stay within 0 and the last
     * line. A negative neighbor, a neighbor past the line count or an empty layout returns the raw
     * line. Example: neighbor 3 at X 120, half width 10, touch 105 gives 2.
     */
    private int resolveTouchOffset(VerticalTextLayout layout, int neighbor, float mainAxisTouchPosition) {

        int offset = textView.getLineAtX(mainAxisTouchPosition);

        if (layout != null && neighbor <= layout.getLineCount() && layout.getLineCount() > 0) {
            if (neighbor < 0) {
                return offset;
            }

            if (Math.abs(offset - neighbor) < 2) {

                int lastLine = layout.getLineCount() - 1;

                float halfLineHeight = textView.getLineWidthWithExtra() * HALF_PIXEL;
                float startBoundary = layout.getLineX(0);
                float endBoundary = Math.max(layout.getLineX(neighbor) - halfLineHeight, startBoundary + halfLineHeight);

                float leftMargin = textView.getLeftOffset();
                float bottomBoundary = layout.getLineBottom(lastLine) + leftMargin;
                float topBoundary = Math.min(layout.getLineBottom(neighbor) + leftMargin + halfLineHeight, bottomBoundary - halfLineHeight);

                if (mainAxisTouchPosition <= endBoundary) {
                    return Math.max(neighbor - 1, 0);

                } else if (mainAxisTouchPosition >= topBoundary) {
                    return Math.min(neighbor + 1, lastLine);
                }
                return neighbor;
            }
        }
        return offset;
    }

    /**
     * Creates the cursor handle on first use so its width is known before it is ever shown.
     */
    private int getCursorHandleWidth() {
        if (cursorHandle == null) {
            cursorHandle = new CursorHandle(textView.getContext());
        }
        return cursorHandle.getHandleWidth();
    }

    /**
     * One tracker is shared by all handles and created on first use.
     */
    private PositionTracker getPositionTracker() {
        if (positionTracker == null) {
            positionTracker = new PositionTracker();
        }
        return positionTracker;
    }

    /**
     * positionChanged is true when the text view's window location moved since the last pass;
     * redrawPending reflects requestRedraw.
     */
    private interface PositionListener {

        void onPositionChanged(int offsetX, int offsetY, boolean positionChanged, boolean redrawPending);
    }

    private int getStartHandleWidth() {
        if (startHandle == null) {
            startHandle = new StartHandle(textView.getContext());
        }
        return startHandle.getHandleWidth();
    }

    private int getEndHandleWidth() {
        if (endHandle == null) {
            endHandle = new EndHandle(textView.getContext());
        }
        return endHandle.getHandleWidth();
    }

    /**
     * Gaining focus resumes blinking only if a blinker already exists. Losing focus stops blinking
     * with a transparent caret, then hides handles and the popup. The hideCursorUi call inside
     * resetSelectionUi resumes the blinker, but scheduleBlink posts nothing while unfocused, so
     * the caret stays hidden.
     */
    void onFocusChange(boolean focused) {

        if (focused) {
            if (cursorBlinker != null) {
                cursorBlinker.resume();
                scheduleBlink();
            }
        } else {
            if (cursorBlinker != null) {
                cursorBlinker.suspend();
                cursorBlinker.setCursorVisible(false);
                textView.invalidate();
            }
            resetSelectionUi();
            dismissActionPopup();
        }
    }

    private void resetSelectionUi() {
        hideSelectionHandles();
        hideCursorUi();
    }

    /**
     * Dismisses the cursor handle and undoes the suspend done by showCursorHandle, reposting the
     * blink only if a focused caret exists. CursorHandle's hide timer also runs this.
     */
    private void hideCursorUi() {

        if (cursorHandle !=null) {
            cursorHandle.dismissHandle();
        }

        if (cursorBlinker != null) {
            cursorBlinker.resume();
            scheduleBlink();
        }
    }

    private void hideSelectionHandles() {

        if (endHandle != null) {
            endHandle.dismissHandle();
        }

        if (startHandle != null) {
            startHandle.dismissHandle();
        }
    }

    /**
     * Selects the range getWordRange returns around offset. At the end of the text, nothing is
     * selected and the popup opens at the caret. For an empty range, the popup opens at the touch
     * position's own coordinates, without the screen and scroll conversion that showActionPopupAt
     * applies.
     */
    void selectLineAt(int offset, VerticalTextLayout.TextPosition touchPosition) {

        if (offset == textView.getLayout().getTextLength()) {
            showActionPopupAt(offset, offset);
            return;
        }

        int[] range = textView.getLayout().getWordRange(offset);

        textView.selectRange(range[0], range[1]);

        if (range[0] == range[1]) {
            showActionPopup(touchPosition.getHorizontal(), touchPosition.getVertical());
        } else {
            showActionPopupAt(range[0], range[1]);
        }
    }

    /**
     * Makes the next pre-draw pass re-place every handle even though the view's window location is
     * unchanged. This is needed after the content scrolls, because a view's own scroll does not
     * change its location in the window.
     */
    void requestPositionRedraw() {

        if (positionTracker != null) {
            positionTracker.requestRedraw();
        }
    }

    /**
     * Hit-tests the touch, moves the caret there and shows the cursor handle at the touch position
     * rather than at the resolved offset.
     */
    void moveCursorTo(VerticalTextLayout.TextPosition position) {

        int offset = textView.getLayout().hitTest(position);
        textView.setCursorPosition(offset, position);
        showCursorHandle(position);
    }

    /**
     * Pre-draw listener attached to the text view's tree observer only while handleCount is above
     * zero. Each pass re-reads the view's location and calls every registered handle with it.
     * Handles occupy a fixed array of seven slots.
     */
    private class PositionTracker implements ViewTreeObserver.OnPreDrawListener {

        private static final int HANDLE_SLOTS = 7;
        private PositionListener[] handles = new PositionListener[HANDLE_SLOTS];
        private boolean[] handleVisible = new boolean[HANDLE_SLOTS];
        /**
         * Starts true, so the first pass after creation is treated as a move.
         */
        private boolean positionChanged = true;
        private boolean redrawRequested;
        private int handleCount;

        private int lastX;
        private int lastY;
        private int screenX;
        private int screenY;

        final int[] location = new int[2];

        /**
         * Compares the window location with the previous pass to set positionChanged, then stores
         * the screen location for the getters.
         */
        private void updatePosition() {

            textView.getLocationInWindow(location);
            positionChanged = (location[0] != lastX) || (location[1] != lastY);

            lastX = location[0];
            lastY = location[1];

            textView.getLocationOnScreen(location);

            screenX = location[0];
            screenY = location[1];
        }

        /**
         * The first registration reads the location before attaching, so the first pass reports
         * only real movement. A handle already registered is ignored; a new one takes the lowest
         * empty slot.
         */
        void addHandle(PositionListener handle, boolean visible) {

            if (handleCount == 0) {
                updatePosition();
                textView.getViewTreeObserver().addOnPreDrawListener(this);
            }
            int firstEmptySlot = -1;

            for (int i = 0; i < HANDLE_SLOTS; i++) {
                PositionListener existing = handles[i];
                if (existing == handle) {
                    return;
                }
                if (firstEmptySlot < 0 && existing == null) {
                    firstEmptySlot = i;
                }
            }
            handles[firstEmptySlot] = handle;
            handleVisible[firstEmptySlot] = visible;
            handleCount++;
        }

        public int getLastX() {
            return lastX;
        }

        public int getScreenX() {
            return screenX;
        }

        public int getLastY() {
            return lastY;
        }

        public int getScreenY() {
            return screenY;
        }

        void requestRedraw() {
            redrawRequested = true;
        }

        /**
         * Clears the matching slot; an unknown handle leaves the count unchanged. The listener is
         * detached once the count reaches zero.
         */
        void removeHandle(PositionListener handle) {

            for (int i = 0; i < HANDLE_SLOTS; i++) {

                if (handles[i] == handle) {
                    handles[i] = null;
                    handleCount--;
                    break;
                }
            }

            if (handleCount == 0) {
                textView.getViewTreeObserver().removeOnPreDrawListener(this);
            }
        }

        /**
         * Returning true lets the draw continue. The redraw request is consumed once per pass,
         * after all handles have seen it.
         */
        @Override
        public boolean onPreDraw() {

            updatePosition();

            for (int i = 0; i < HANDLE_SLOTS; i++) {

                if (positionChanged || redrawRequested || handleVisible[i]) {

                    PositionListener listener = handles[i];

                    if (listener != null) {
                        listener.onPositionChanged(lastX, lastY, positionChanged, redrawRequested);
                    }
                }
            }

            redrawRequested = false;

            return true;
        }
    }

    /**
     * hasSelection is read before any edit. Copy without a selection copies the whole text; cut
     * does nothing without one. Paste sanitizes the clipboard text, and if applyTagSpans reports a
     * change it uses the builder's string. It then replaces the selection or inserts at the caret
     * and fires the edit listener. Replacing a selection deletes then inserts, so the change
     * listener runs twice, and the insert may be shortened by maxLength.
     */
    @Override
    public void onActionSelected(TextSelectionPopup.EditAction action) {

        boolean hasSelection = textView.hasSelection();

        if (action == TextSelectionPopup.EditAction.SelectAll) {
            textView.selectAll();

        } else if (action == TextSelectionPopup.EditAction.Copy) {

            if (hasSelection) {
                ClipboardHelper.getInstance(textView.getContext()).copyText(textView.getSelectedText().toString());
            } else {
                ClipboardHelper.getInstance(textView.getContext()).copyText(textView.getText());
            }

        } else if (action == TextSelectionPopup.EditAction.Cut) {

            if (hasSelection) {
                ClipboardHelper.getInstance(textView.getContext()).copyText(textView.getSelectedText().toString());
                deleteText(textView.getSelectionStart(), textView.getSelectionEnd());
            }

        } else if (action == TextSelectionPopup.EditAction.Paste) {

            String s1 = ClipboardHelper.getInstance(textView.getContext()).getText();
            String s2 = TextSanitizer.sanitizer.sanitize(s1);

            SpannableStringBuilder b = SpannableStringBuilder.valueOf(s2);

            if (TagSpanParser.applyTagSpans(b)) {
                s2 = b.toString();
            }

            if (hasSelection) {
                int start = textView.getSelectionStart();
                deleteText(start, textView.getSelectionEnd());
                insertText(start, s2);
            } else {
                insertText(textView.getSelectionStart(), s2);
            }
            textView.fireEditListener();
        }
    }

    void reset() {
        resetSelectionUi();
    }

    /**
     * Caret handle that hides itself after HANDLE_HIDE_DELAY. The timer restarts on each show and
     * touch-up and is cancelled while pressed and on dismiss. A tap opens the action popup at the
     * caret; a drag moves the caret to any visible line.
     */
    public class CursorHandle extends SelectionHandle {

        private Handler hideHandler = new Handler();
        /**
         * Runs the outer hideCursorUi, which dismisses this handle and resumes caret blinking.
         */
        private Runnable hideTask = () -> hideCursorUi();

        public CursorHandle(Context context) {
            super(context);
        }

        private void scheduleHide() {

            // Removing the pending task first keeps at most one hide scheduled, so every show
            // pushes the deadline back.
            hideHandler.removeCallbacks(hideTask);
            hideHandler.postDelayed(hideTask, HANDLE_HIDE_DELAY);
        }

        @Override
        public void dismissHandle() {
            super.dismissHandle();
            hideHandler.removeCallbacks(hideTask);
        }

        @Override
        protected void onTap() {
            int offset = textView.getSelectionStart();
            showActionPopupAt(offset, offset);
        }

        @Override
        protected void onTouchDown() {
            super.onTouchDown();
            hideHandler.removeCallbacks(hideTask);
        }

        @Override
        protected void onTouchUp() {
            super.onTouchUp();
            scheduleHide();
        }

        @Override
        protected boolean updateSelection(int offset, VerticalTextLayout.TextPosition pos) {
            if (!textView.isLineVisible(offset)) {
                return false;
            }
            textView.setCursorPosition(offset, pos);
            return true;
        }

        @Override
        protected int getDrawable() {
            return R.drawable.F1;
        }

        @Override
        protected int getHotspotY() {
            // Places the handle's top about half its height above the text point. Example: a
            // drawable 40 high gives -18.
            return -drawable.getIntrinsicHeight() / 2 + 2;
        }

        @Override
        public void showAtOffset(int offset) {
            super.showAtOffset(offset);
            scheduleHide();
        }

        @Override
        public void showAtPosition(VerticalTextLayout.TextPosition position) {
            super.showAtPosition(position);
            scheduleHide();
        }
    }

    /**
     * Moves the start of the selection while keeping its end fixed; showSelectionHandles places it
     * at the selection start. It rejects offsets at or after the end and on lines not visible.
     * Example: selection 5..12, drag to 8 gives 8..12, drag to 12 is rejected. The hotspot of
     * minus the full drawable height puts the whole handle above the position.
     */
    public class EndHandle extends SelectionHandle {

        public EndHandle(Context context) {
            super(context);
        }

        @Override
        protected void onTouchUp() {
            super.onTouchUp();
            showActionPopupAt(textView.getSelectionStart(), textView.getSelectionEnd());
        }

        @Override
        protected boolean updateSelection(int offset, VerticalTextLayout.TextPosition pos) {
            if (offset >= textView.getSelectionEnd()) {
                return false;
            }
            if (!textView.isLineVisible(offset)) {
                return false;
            }
            textView.selectRange(offset, textView.getSelectionEnd());
            return true;
        }

        @Override
        protected int getDrawable() {
            return R.drawable.H1;
        }

        @Override
        protected int getHotspotY() {
            return -drawable.getIntrinsicHeight();
        }
    }

    /**
     * Runnable posted on the text view that flips the caret colour between the text colour and
     * transparent. It reposts itself only while the selection stays a focused caret, so it stops
     * once text is selected or focus is lost.
     */
    private class CursorBlinker implements Runnable {

        private boolean suspended;
        private boolean lit = false;
        private int color;

        CursorBlinker(int color) {
            this.color = color;
        }

        /**
         * Idempotent; also drops any pending run from the view's queue.
         */
        void suspend() {
            if (!suspended) {
                textView.removeCallbacks(this);
                suspended = true;
            }
        }

        /**
         * Sets the colour directly without touching lit, so the next run flips from the previous
         * lit state.
         */
        void setCursorVisible(boolean visible) {
            cursorPaint.setColor(visible ? color : 0);
        }

        void resume() {
            suspended = false;
        }

        public void run() {

            if (suspended) {
                return;
            }

            // Removing this runnable before reposting keeps a single pending blink even if run was
            // also posted elsewhere.
            textView.removeCallbacks(this);

            if (hasCollapsedSelection()) {
                if (textView.getLayout() != null) {
                    lit = !lit;
                    cursorPaint.setColor(lit ? color : 0);
                    textView.invalidate();
                }
                textView.postDelayed(this, CURSOR_BLINK_INTERVAL);
            }
        }
    }

    /**
     * Does nothing for an empty or inverted range. The caret lands after the new text, so start 3,
     * end 7 and text "ab" put it at 5. No maxLength check is made here.
     */
    public boolean replaceText(int start, int end, String text) {
        if (start < end) {
            Editable editable = (Editable)textView.getTextInternal();
            editable.replace(start, end, text);
            start = start + text.length();
            textView.setSelectionStart(start);
            onTextChanged();
            return true;
        }
        return false;
    }

    /**
     * Does nothing for an empty or inverted range; otherwise the caret moves to start. Example:
     * deleting 4..9 leaves the caret at 4.
     */
    public boolean deleteText(int start, int end) {

        if (start < end) {
            Editable editable = (Editable)textView.getTextInternal();
            editable.delete(start, end);
            textView.setSelectionStart(start);
            onTextChanged();
            return true;
        }
        return false;
    }

    /**
     * Deletes from the layout's previous offset up to offset; nothing happens if that offset is
     * not below offset.
     */
    void deleteToLineStart(int offset) {
        int start = textView.getLayout().getPrevOffset(offset);
        deleteText(start, offset);
    }

    /**
     * Creates the blinker on first need with the current text colour. Removing before posting
     * keeps one pending blink. Without a focused caret, any pending blink is cancelled.
     */
    void scheduleBlink() {

        if (hasCollapsedSelection()) {
            if (cursorBlinker == null) {
                cursorBlinker = new CursorBlinker(textView.getTextColor());
            }
            textView.removeCallbacks(cursorBlinker);
            textView.postDelayed(cursorBlinker, CURSOR_BLINK_INTERVAL);
        } else if(cursorBlinker != null) {
            textView.removeCallbacks(cursorBlinker);
        }
    }

    /**
     * Without a given position, the caret position is derived from the offset. The rect spans one
     * line width horizontally and CURSOR_HEIGHT vertically. The view then scrolls the offset into
     * sight and redraws.
     */
    void updateHighlightRect(int offset, VerticalTextLayout.TextPosition position) {

        if (position == null) {
            CharSequence text = textView.getTextInternal();
            if (offset > 0 && text.length() > 0 && text.charAt(offset-1) == '\n') { // ends with line break
                position = textView.getLayout().findPosition(offset, true); // start of line after line break
            } else {
                position = textView.getLineInfo(offset);
            }
        }

        highlightRect.set(position.getHorizontalInt(), position.getVerticalInt(),
                position.getHorizontalInt() + (int)textView.getLineWidth(), position.getVerticalInt() + CURSOR_HEIGHT);

        textView.ensureCursorVisible(offset);
        textView.invalidate();
    }

    Rect getHighlightRect() {
        return highlightRect;
    }

    /**
     * In a one-line view, a lone newline inserts nothing and returns offset unchanged, and other
     * newlines become spaces. Under a length limit, a full text returns the caret unchanged
     * without inserting. Returns the offset after the inserted text, which also becomes the caret.
     */
    public int insertText(int offset, String text) {

        if (!TextUtils.isEmpty(text) && text.contains("\n")) {
            if (textView.getMaxLineCount() == 1) {
                if (text.equals("\n")) {
                    return offset;
                } else {
                    text = text.replaceAll("\n", " ");
                }
            }
        }

        if (maxLength != -1) {

            int length = textView.getTextInternal().length();

            if (length >= maxLength) {
                return textView.getSelectionStart();
            }

            // Example: limit 10 and current length 8 make "hello" become "he", while "[abcd]" is
            // inserted whole and the text reaches 14.
            if (text.length() + length > maxLength) {

                // a single bracketed token is not truncated
                Pattern pattern = Pattern.compile("\\[(.{4,5})]");
                Matcher matcher = pattern.matcher(text);

                if (!matcher.matches()) {
                    text = text.substring(0, maxLength - length);
                }
            }
        }

        Editable editable = (Editable) textView.getTextInternal();
        editable.insert(offset, text);
        offset += text.length();
        textView.setSelectionStart(offset);
        onTextChanged();
        return offset;
    }

    void dismissActionPopup() {
        if (actionPopup != null && actionPopup.isShowing()) {
            actionPopup.dismiss();
        }
    }

    /**
     * For a caret, the popup goes left of it when the caret X exceeds the popup width, otherwise
     * right of it past one line height and the cursor handle width. It is raised by a quarter of
     * the popup height, with the first halving done in integer division. For a selection, it
     * prefers left of the start, then centred in the gap between the start line plus end handle
     * and the end, then right of the end line plus start handle. Vertically it is centred on the
     * span between the two ends.
     */
    void showActionPopupAt(int startOffset, int endOffset) {

        VerticalTextLayout layout = textView.getLayout();

        int[] coordinates = new int[2];

        textView.getLocationOnScreen(coordinates);
        float actionX, actionY;

        if (startOffset == endOffset) {

            VerticalTextLayout.TextPosition pos = layout.getPosition(startOffset);
            int lineHeight = layout.getEffectiveLineHeight();
            actionX = coordinates[0] +  pos.getHorizontalInt() - textView.getScrollX();
            if (pos.getHorizontalInt() > actionPopup.getWidth()) {
                actionX -= actionPopup.getWidth();
            } else {
                actionX += lineHeight + getCursorHandleWidth();
            }

            actionY = coordinates[1] + pos.getVerticalInt() - textView.getScrollY() - actionPopup.getHeight() / 2 / 2.0f;

       } else {

            VerticalTextLayout.TextPosition start = layout.getPosition(startOffset);
            VerticalTextLayout.TextPosition end = layout.getPosition(endOffset);
            int startLineIndex = layout.getLineIndex(startOffset);
            int startLineWidth =  layout.getLineWidth(startLineIndex);

            int endLineIndex = layout.getLineIndex(endOffset);
            int endLineWidth =  layout.getLineWidth(endLineIndex);

            float directionalX = start.getHorizontal() + startLineWidth + getEndHandleWidth();
            float space = end.getHorizontal() - directionalX;

            if (start.getHorizontalInt() > actionPopup.getWidth()) {
                actionX = start.getHorizontalInt() - actionPopup.getWidth();
            } else if (space > actionPopup.getWidth()) {
                actionX = directionalX + ((space - actionPopup.getWidth()) / 2.0f);
            } else {
                actionX = end.getHorizontal() + endLineWidth + getStartHandleWidth();
            }

            float centerY = Math.min(end.getVertical(), start.getVertical()) +
                    ((Math.abs(end.getVertical() - start.getVertical()) - actionPopup.getHeight()) / 2);

            actionX = coordinates[0] - textView.getScrollX() + actionX;
            actionY = coordinates[1] - textView.getScrollY() + centerY;
        }
        showActionPopup(actionX, actionY);
    }

    boolean isHandlesActive() {
        return handlesActive;
    }

    /**
     * No-op unless start is before end. The cursor handle is hidden first. The end handle goes at
     * startOffset and the start handle at endOffset, matching which selection end each one drags.
     */
    void showSelectionHandles(int startOffset, int endOffset) {

        if (startOffset < endOffset) {

            hideCursorUi();

            if (endHandle == null) {
                endHandle = new EndHandle(textView.getContext());
            }
            if (startHandle == null) {
                startHandle = new StartHandle(textView.getContext());
            }

            endHandle.showAtOffset(startOffset);
            startHandle.showAtOffset(endOffset);

            handlesActive = true;
        }
    }

    /**
     * Receives the full text after every edit made through this controller.
     */
    public interface TextChangeListener {
        public void onTextChanged2(String currentText);
    }

    /**
     * Activating fills unset ends: a missing start moves the caret to the end of the text and
     * scrolls to it, and a missing end copies the start. Example: length 12 with start -1 gives
     * 12..12. Blinking is then scheduled. Deactivating follows the same path as losing focus.
     */
    void setSelectionActive(boolean active) {

        if (active) {

            if (textView.getSelectionStart() < 0) {
                textView.setSelectionStart(textView.getTextInternal().length());
                textView.ensureCursorVisible(textView.getSelectionStart());
            }

            if (textView.getSelectionEnd() < 0) {
                textView.setSelectionEnd(textView.getSelectionStart());
            }
            scheduleBlink();

        } else {

            if (cursorBlinker != null) {
                cursorBlinker.suspend();
                cursorBlinker.setCursorVisible(false);
                textView.invalidate();
            }
            resetSelectionUi();
            dismissActionPopup();
        }
    }

    /**
     * Draws only for a focused caret with no selection. Whether the caret shows depends on the
     * paint colour the blinker sets, which is transparent while unlit.
     */
    void drawCaret(Canvas canvas) {

        if (!textView.hasSelection() && textView.hasFocus()) {
            canvas.drawRect(highlightRect, cursorPaint);
        }
    }
}
