/*
 * Wraps a subclass's content view in a shared frame with a toolbar area and a body area, and fills
 * the toolbar with left and right buttons, a title, two badges, a progress bar and a bottom bar.
 * onCreateView is final: it computes the top padding, inflates the frame, adds the subclass
 * content to the body, pads for the status bar unless insetApplied is set, then builds the default
 * toolbar unless createCustomBody returns true. The title, icon, listener, badge and visibility
 * setters store their value in a field and touch the view only if it exists. buildToolbar then
 * replays the stored values, so these setters work before or after the toolbar is built. Progress
 * bar visibility follows EnabledEvent posts and the RunnableQueue busy flag.
 */
package com.solranor.im.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.solranor.im.R;
import com.solranor.im.components.BadgeView;
import com.solranor.im.events.EnabledEvent;
import com.solranor.im.mvp.base.Lifecycle;
import com.solranor.im.parser.NotificationValue;
import com.solranor.im.manager.RunnableQueue;
import com.solranor.im.utils.ResourceUtils;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public abstract class BaseToolbarFragment<B extends Lifecycle> extends BaseFragment<B> {

    private ImageButton leftButton;
    private ImageButton rightButton;
    /**
     * Toolbar height dimension plus status bar height, set in onCreateView; used as the toolbar
     * container height and as the body's top margin.
     */
    private int topPadding;
    private View rootView;
    private TextView titleView;
    private String titleText;
    /**
     * Set by hideActionBar and cleared by applyStatusBarPadding; while true, onCreateView skips
     * the status bar padding.
     */
    private boolean insetApplied = false;
    private boolean leftButtonShown;

    /**
     * -1 means no custom icon, so buildToolbar falls back to the default drawable and keeps the
     * layout's padding.
     */
    private int leftIconRes = -1;
    private int rightIconRes = -1;

    /**
     * Held so that counts set before buildToolbar are applied once the badge views have been
     * found.
     */
    private NotificationValue leftBadgeCount;
    private NotificationValue rightBadgeCount;

    private BadgeView leftBadge;
    private BadgeView rightBadge;

    private ProgressBar progressBar;
    private View bottomBar;

    private boolean rightButtonShown;

    private View.OnClickListener rightListener;
    private View.OnClickListener leftListener;

    /**
     * The left button starts visible; rightButtonShown keeps its default of false until
     * showRightButton or setRightIcon runs.
     */
    public BaseToolbarFragment() {
        this.leftButtonShown = true;
    }

    protected View getContentContainer() {
        // Returns null until onCreateView has inflated the frame.
        return rootView == null ? null : rootView.findViewById(R.id.r1);
    }

    protected ImageButton getRightButton() {
        return rightButton;
    }

    protected int getTopPadding() {
        return topPadding;
    }

    /**
     * Collapses the toolbar and removes the body's top margin so the content starts at the top; it
     * does nothing before the view exists.
     */
    protected void hideActionBar() {
        if (rootView == null) return;

        FrameLayout toolbarContainer = rootView.findViewById(R.id.Y9);
        toolbarContainer.setVisibility(View.GONE);

        ViewGroup bodyContainer = rootView.findViewById(R.id.r1);
        ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) bodyContainer.getLayoutParams();
        lp.topMargin = 0;
        bodyContainer.requestLayout();

        this.insetApplied = true;
    }

    protected void closeScreen() {
        this.finish();
    }

    /**
     * Dismisses keyboardHelper's panel before closeScreen, which by default finishes through the
     * base class.
     */
    private void onLeftButtonPressed() {
        if (this.keyboardHelper != null) {
            this.keyboardHelper.dismissPanel();
        }
        this.closeScreen();
    }

    private void onRightButtonPressed() {
        if (this.keyboardHelper != null) {
            this.keyboardHelper.dismissPanel();
        }
        this.onRightButtonClick();
    }

    public void onNewIntent(Intent intent) {
    }

    protected abstract View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState);

    protected abstract void onRightButtonClick();

    /**
     * No effect before the toolbar is built, because setProgressVisible ignores a null progress
     * bar.
     */
    protected void refreshProgressState() {
        if (RunnableQueue.getInstance().isBusy()) {
            this.setProgressVisible(true);
        } else {
            this.setProgressVisible(false);
        }
    }

    /**
     * A null listener reinstalls a handler that runs the default close behaviour. If the button
     * does not exist yet, the listener is only stored, and buildToolbar attaches it later.
     */
    public void setLeftListener(View.OnClickListener listener) {
        this.leftListener = listener;
        if (this.leftButton != null) {
            if (listener == null) {
                listener = (view) -> this.onCustomLeftClick(view);
            }
            this.leftButton.setOnClickListener(listener);
        }
    }

    protected void setRightBadgeCount(NotificationValue count) {
        this.rightBadgeCount = count;
        if (this.rightBadge != null) {
            this.rightBadge.setCount(count);
        }
    }

    /**
     * Return true when the subclass has filled the toolbar container itself. buildToolbar is then
     * skipped and the button, title and badge fields stay null, so the setters only store values.
     */
    protected boolean createCustomBody(LayoutInflater inflater, ViewGroup container) {
        return false;
    }

    protected void buildToolbar(LayoutInflater inflater, ViewGroup parent) {

        // With attachToRoot true, inflate adds the layout to parent and returns parent itself, so
        // the lookups below search the whole toolbar container.
        View toolbarView = inflater.inflate(R.layout.j5, parent, true);

        leftButton = toolbarView.findViewById(R.id.t0);
        if (leftButtonShown) {
            leftButton.setVisibility(View.VISIBLE);
            if (leftIconRes != -1) { leftButton.setPadding(0,0,0,0); leftButton.setImageResource(leftIconRes); }
            else leftButton.setImageResource(R.drawable.s);
        } else {
            // INVISIBLE rather than GONE keeps the button's space in the layout.
            leftButton.setVisibility(View.INVISIBLE);
        }

        rightButton = toolbarView.findViewById(R.id.A0);
        if (rightButtonShown) {
            rightButton.setVisibility(View.VISIBLE);
            if (rightIconRes != -1) { rightButton.setPadding(0,0,0,0); rightButton.setImageResource(rightIconRes); }
            else rightButton.setImageResource(R.drawable.w);
        } else {
            rightButton.setVisibility(View.INVISIBLE);
        }

        titleView = toolbarView.findViewById(R.id.h);

        // Replays a title set before titleView existed.
        if (titleText != null) {
            setTitleText(titleText);
        }

        if (leftListener != null) {
            leftButton.setOnClickListener(leftListener);
        } else {
            // Used only when no listener was stored; these defaults close the screen or call
            // onRightButtonClick.
            leftButton.setOnClickListener(this::onDefaultLeftClick);
        }

        if (rightListener != null) {
            rightButton.setOnClickListener(rightListener);
        } else {
            rightButton.setOnClickListener(this::onDefaultRightClick);
        }

        leftBadge = toolbarView.findViewById(R.id.Pa);
        if (leftBadgeCount != null) {
            leftBadge.setCount(leftBadgeCount);
        }

        rightBadge = toolbarView.findViewById(R.id.v);
        rightBadge.setGravity(Gravity.END | Gravity.CENTER_VERTICAL);
        if (rightBadgeCount != null) {
            rightBadge.setCount(rightBadgeCount);
        }

        progressBar = toolbarView.findViewById(R.id.C6);
        bottomBar = toolbarView.findViewById(R.id.D6);
    }

    private void onCustomLeftClick(View view) {
        onLeftButtonPressed();
    }

    protected void onDefaultLeftClick(View v) {
        onLeftButtonPressed();
    }

    private void onDefaultRightClick(View v) {
        onRightButtonPressed();
    }

    private void onCustomRightClick(View view) {
        onRightButtonPressed();
    }

    /**
     * Hiding also clears the stored flag, so a toolbar built later starts with the button hidden.
     */
    protected void hideLeftButton() {
        this.leftButtonShown = false;
        if (this.leftButton != null) {
            this.leftButton.setVisibility(View.INVISIBLE);
        }
    }

    public void hideRightButton() {
        this.rightButtonShown = false;
        if (this.rightButton != null) {
            this.rightButton.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Setting an icon also shows the button. A custom icon clears the button's padding, both now
     * and in buildToolbar.
     */
    public void setLeftIcon(int resId) {

        this.leftIconRes = resId;

        if (this.leftButton != null) {
            this.leftButton.setPadding(0,0,0,0);
            this.leftButton.setImageResource(this.leftIconRes);
        }
        this.showLeftButton();
    }

    public void setRightIcon(int resId) {

        this.rightIconRes = resId;

        if (this.rightButton != null) {
            this.rightButton.setPadding(0,0,0,0);
            this.rightButton.setImageResource(this.rightIconRes);
        }
        this.showRightButton();
    }

    protected void showLeftButton() {
        leftButtonShown = true;
        if (leftButton != null) {
            leftButton.setVisibility(View.VISIBLE);
        }
    }


    public void showRightButton() {
        rightButtonShown = true;

        if (rightButton != null) {
            rightButton.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Only the value 3 shows the bottom bar; any other value, for example 0, makes it INVISIBLE.
     */
    protected void updateFooterVisibility(int visibility) {
        if (bottomBar == null) return;

        if (visibility == 3) {
            this.bottomBar.setVisibility(View.VISIBLE);
        } else {
            this.bottomBar.setVisibility(View.INVISIBLE);
        }
    }

    protected void setProgressVisible(boolean show) {
        if (progressBar != null) {
            progressBar.setVisibility(show ? View.VISIBLE : View.INVISIBLE);
        }
    }

    public void setRightListener(View.OnClickListener listener) {
        this.rightListener = listener;
        if (this.rightButton != null) {
            if (listener == null) {
               listener = (view) -> this.onCustomRightClick(view);
            }
            this.rightButton.setOnClickListener(listener);
        }
    }

    protected void setLeftBadgeCount(NotificationValue count) {
        this.leftBadgeCount = count;
        if (this.leftBadge != null) {
            this.leftBadge.setCount(count);
        }
    }

    /**
     * Null or empty text leaves the current title unchanged.
     */
    public void setTitleIfNotEmpty(CharSequence subject) {
        if (!TextUtils.isEmpty(subject)) {
            this.setTitleText(subject.toString());
        }
    }

    public void setTitleText(String text) {
        this.titleText = text;
        if (this.titleView != null) {
            this.titleView.setText(text);
        }
    }

    /**
     * When the status bar height is positive, the toolbar container gets height topPadding with
     * the status bar height as top padding, and the body gets topPadding as its top margin. For
     * example, a 48px toolbar and a 24px status bar give topPadding 72: the container is 72 tall,
     * the toolbar occupies the lower 48, and the body starts at 72. A zero height changes nothing,
     * but insetApplied is still cleared.
     */
    protected void applyStatusBarPadding() {
        if (this.rootView == null) return;

        int statusBarHeight = getStatusBarHeight();
        if (statusBarHeight > 0) {
            ViewGroup contentContainer = rootView.findViewById(R.id.r1);
            ViewGroup toolbarContainer = rootView.findViewById(R.id.Y9);
            toolbarContainer.getLayoutParams().height = this.topPadding;
            toolbarContainer.setPadding(0, statusBarHeight, 0, 0);

            ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) contentContainer.getLayoutParams();
            lp.topMargin = this.topPadding;
        }

        this.insetApplied = false;
    }

    @Override
    public final View onCreateView(@NonNull LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        // Computed before any padding is applied, because applyStatusBarPadding reads topPadding.
        this.topPadding = ResourceUtils.getDimensionPixelSize(R.dimen.l0) + getStatusBarHeight();

        rootView = inflater.inflate(R.layout.k5, container, false);
        // The content is created before the toolbar is built, so calls such as setRightIcon made
        // inside createContentView only store their values until buildToolbar applies them.
        View contentView = this.createContentView(inflater, container, savedInstanceState);
        ViewGroup contentContainer = rootView.findViewById(R.id.r1);
        if (contentView != null) {
            contentContainer.addView(contentView);
        }

        FrameLayout toolbarContainer = rootView.findViewById(R.id.Y9);

        if (!this.insetApplied) {
            this.applyStatusBarPadding();
        }

        boolean custom = this.createCustomBody(inflater, toolbarContainer);
        if (!custom) {
            this.buildToolbar(inflater, toolbarContainer);
        }

        return rootView;
    }

    /**
     * Delivered on the main thread, so the progress bar can be changed directly.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(EnabledEvent event) {
        this.setProgressVisible(event.getEnabled());
    }
}
