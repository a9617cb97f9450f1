/*
 * Filters touches while the keyboard is marked as showing through setKeyboardShowing. Only down
 * events are filtered: a down inside the edit text's on-screen rectangle dispatches normally. Any
 * other down is offered first to otherSpaceListener, which can send it on to normal dispatch, and
 * then to the listener given to setOnTouchListener. If neither takes it, the down is consumed.
 * Later events of each gesture always dispatch normally.
 */
package com.solranor.im.components;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import com.solranor.im.utils.Logger;
import com.solranor.im.utils.ScreenUtils;
import com.solranor.widgets.VerticalEditText;

/**
 * FrameLayout that handles touches outside the edit text while the keyboard is showing
 */
public class KeyboardContainerLayout extends FrameLayout {
    private static final Logger LOG = new Logger(KeyboardContainerLayout.class);
    private View.OnTouchListener touchListener;
    private OnOtherSpaceTouchListener otherSpaceListener;
    private VerticalEditText inputEditText;
    private boolean keyboardShowing = false;

    public KeyboardContainerLayout(Context context) {
        this(context, null);
    }

    public void setFocusEditText(VerticalEditText editText) {
        this.inputEditText = editText;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (!keyboardShowing) {
            return super.dispatchTouchEvent(ev);
        } else if (ev.getAction() != MotionEvent.ACTION_DOWN) {
            return super.dispatchTouchEvent(ev);
        }
        if (inputEditText != null) {
            // The edit text's rectangle is compared with the event's raw, screen-relative
            // coordinates.
            Rect r = ScreenUtils.getRectOnScreen(inputEditText);
            if (r != null) {
                if (r.contains((int) ev.getRawX(), (int) ev.getRawY())) {
                    return super.dispatchTouchEvent(ev);
                }
            }
        }
        if (otherSpaceListener != null) {
            if (this.otherSpaceListener.onOtherSpaceTouch(ev)) {// listener decides whether to dispatch normally
                return super.dispatchTouchEvent(ev);
            }
        }
        if (this.touchListener != null) {
            // The listener is called directly instead of through super, so no child receives this
            // down, and its return value becomes the dispatch result.
            return this.touchListener.onTouch(this, ev);
        }
        // With no listener set, a down outside the edit text is swallowed without reaching any
        // child.
        return true;
    }

    public void setKeyboardShowing(boolean b) {
        keyboardShowing = b;
    }

    /**
     * Set the listener for touches outside the edit text while the keyboard is showing
     */
    public void setOnHandledOtherSpaceTouchEventListener(OnOtherSpaceTouchListener l) {
        this.otherSpaceListener = l;
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public void setOnTouchListener(OnTouchListener l) {
        // The listener is kept here so dispatchTouchEvent can call it, and is also passed to super
        // for normal touch handling.
        touchListener = l;
        super.setOnTouchListener(l);
    }

    public KeyboardContainerLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public KeyboardContainerLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public interface OnOtherSpaceTouchListener {
        boolean onOtherSpaceTouch(MotionEvent ev);
    }
}
