/*
 * Wraps a subclass's content view in a KeyboardContainerLayout together with a full-size
 * FollowKeyboardFragmentLayout, and drives a KeyboardCombiner held in the inherited keyboardHelper
 * field. showKeyboard builds that helper on its first call, and later calls only point it at a new
 * edit text. The helper's toolbar callbacks set followKeyboard and update the container's focus
 * and showing state. When the follow layout reports a positive height, the height goes to
 * applyKeyboardInset if followKeyboard is set, and to applyKeyboardOffset otherwise. A
 * toggleKeyboard request that cannot act yet is kept in hideKeyboardPending and retried in each
 * enter or exit animation callback.
 */
package com.solranor.im.fragments;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.solranor.im.components.FollowKeyboardFragmentLayout;
import com.solranor.im.components.KeyboardContainerLayout;
import com.solranor.im.keyboard.KeyboardCombiner;
import com.solranor.im.mvp.base.Lifecycle;
import com.solranor.im.utils.Logger;
import com.solranor.verticalwidget.VerticalTextAppearanceEditText;

/**
 * 在底部显示一个临时键盘的类。
 *
 */
public abstract class KeyboardAwareFragment<B extends Lifecycle> extends BaseMediaFragment<B> implements View.OnTouchListener, KeyboardContainerLayout.OnOtherSpaceTouchListener,
        FollowKeyboardFragmentLayout.ContentSizeChangeListener {
    /**
     * Root view returned by createContentView; onViewCreated makes this fragment its touch
     * listener, and the toolbar callbacks push focus and showing state into it.
     */
    private KeyboardContainerLayout keyboardContainer;
    private View contentView3;
    /**
     * Handed to the KeyboardCombiner and reports its height changes back through
     * onContentSizeChanged.
     */
    private FollowKeyboardFragmentLayout followKeyboardLayout;
    /**
     * Set true by the animation callbacks and false when the fragment is hidden; dismissKeyboard
     * acts only while it is true.
     */
    private boolean keyboardShowing = false;
    /**
     * True while a toggleKeyboard request has not yet taken effect; each animation callback
     * retries it until dismissKeyboard returns true.
     */
    private boolean hideKeyboardPending = false;
    private final Logger logger = new Logger(this.getClass());
    /**
     * Chooses inset versus offset in onContentSizeChanged; starts true, set true on toolbar show
     * and false on toolbar reset.
     */
    private boolean followKeyboard = true;
    /**
     * The toolbar callbacks read this field when they fire, so they use the edit text from the
     * latest showKeyboard call, not the first.
     */
    private VerticalTextAppearanceEditText focusEditText;


    /**
     * Registered as the helper's close listener and reports a zero offset through the no-op hook
     * below.
     */
    private void onKeyboardDismissed() {
        onKeyboardOffset(0);
    }

    /**
     * Returns true only when keyboardShowing is set and a helper exists; false means nothing was
     * called, which callers record as a pending request.
     */
    private boolean dismissKeyboard() {
        if (keyboardShowing && keyboardHelper != null) {
            keyboardHelper.showSystemKeyboard();
            return true;
        }
        return false;
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    protected View createContentView(LayoutInflater inflater, ViewGroup container, Bundle bundle) {
        // The subclass view is added first, then the follow layout at MATCH_PARENT, so the follow
        // layout comes later in the container's child order; container must be non-null because
        // its context is used.
        contentView3 = createContentView2(inflater, container, bundle);
        keyboardContainer = new KeyboardContainerLayout(container.getContext());
        keyboardContainer.addView(contentView3);
        followKeyboardLayout = new FollowKeyboardFragmentLayout(container.getContext());
        keyboardContainer.addView(followKeyboardLayout, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        return keyboardContainer;
    }

    protected abstract View createContentView2(LayoutInflater inflater, ViewGroup container, Bundle bundle);

    public void closeKeyboard() {
        if (keyboardHelper != null) {
            keyboardHelper.dismissPanel();
        }
    }

    /**
     * Empty by default; onKeyboardDismissed calls it with 0.
     */
    public void onKeyboardOffset(int dp) {

    }

    protected abstract void applyKeyboardOffset(int offset);

    protected abstract void applyKeyboardInset(int keyboardHeight);

    @Override
    protected void closeScreen() {
        if (keyboardHelper != null) {
            keyboardHelper.dismissPanel();
        }
        super.closeScreen();
    }

    @SuppressLint("ClickableViewAccessibility")
    public void showKeyboard(VerticalTextAppearanceEditText editText) {
        focusEditText = editText;
        if (keyboardHelper == null) {
            keyboardHelper = new KeyboardCombiner(editText, requireActivity().getWindow(), followKeyboardLayout);
            keyboardHelper.setToolbarListener(new KeyboardCombiner.ToolbarListener() {
                @Override
                public void onToolbarResize(int dx, int dy) {
                }

                @Override
                public void onToolbarShow(int height) {
                    followKeyboard = true;
                    keyboardContainer.setFocusEditText(focusEditText);
                    keyboardContainer.setKeyboardShowing(true);
                }

                @Override
                public void onToolbarReset() {
                    followKeyboard = false;
                    keyboardContainer.setFocusEditText(focusEditText);
                    keyboardContainer.setKeyboardShowing(false);
                }
            });
            keyboardHelper.setCloseListener(this::onKeyboardDismissed);

        } else {
            keyboardHelper.setEditText(editText);
        }
    }

    public void toggleKeyboard() {
        // For example, called during an enter animation before keyboardShowing is set:
        // dismissKeyboard returns false, so the request is stored as pending.
        hideKeyboardPending = !dismissKeyboard();
    }

    @Override
    @androidx.annotation.MainThread
    protected void onRightButtonClick() {
        if (keyboardHelper != null) {
            keyboardHelper.dismissPanel();
        }
    }

    @Override
    public boolean onOtherSpaceTouch(MotionEvent event) {
        return false;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Runs after super; clearing the field makes the next showKeyboard build a fresh helper
        // for the new view.
        if (keyboardHelper != null) {
            keyboardHelper.release();
            keyboardHelper = null;
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (hidden) {
            // After this, dismissKeyboard does nothing until an animation callback sets the flag
            // again.
            keyboardShowing = false;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        // Touches on the container itself close the panel on ACTION_DOWN and consume every event
        // of the gesture; touches on other views go to super.
        if (view == keyboardContainer) {
            if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                closeKeyboard();
            }
            return true;
        }
        return super.onTouch(view, motionEvent);
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The fields used here are created in createContentView, which runs before this.
        followKeyboardLayout.setOnContentSizeChangeListener(this);
        keyboardContainer.setOnHandledOtherSpaceTouchEventListener(this);
        keyboardContainer.setOnTouchListener(this);
    }

    @Override
    @androidx.annotation.MainThread
    protected void onExitAnimationEnd() {
        // Same pattern in all three animation callbacks: mark showing, then retry a pending
        // dismiss once.
        keyboardShowing = true;
        if (hideKeyboardPending) {
            hideKeyboardPending = !dismissKeyboard();
        }
    }

    @Override
    @androidx.annotation.MainThread
    protected void onEnterAnimationEnd() {
        keyboardShowing = true;
        if (hideKeyboardPending) {
            hideKeyboardPending = !dismissKeyboard();
        }
    }

    @Override
    @androidx.annotation.MainThread
    protected void onEnterAnimationStart() {
        keyboardShowing = true;
        if (hideKeyboardPending) {
            hideKeyboardPending = !dismissKeyboard();
        }
    }

    @Override
    public void onContentSizeChanged(int prevHeight, int newHeight) {
        // Zero or negative heights are ignored; for example, newHeight 600 with followKeyboard
        // true calls applyKeyboardInset(600).
        if (newHeight <= 0) {
            return;
        }
        if (followKeyboard) {
            applyKeyboardInset(newHeight);
        } else {
            applyKeyboardOffset(newHeight);
        }
    }

}
