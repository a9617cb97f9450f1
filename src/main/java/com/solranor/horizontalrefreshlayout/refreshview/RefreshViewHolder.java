package com.solranor.horizontalrefreshlayout.refreshview;

import android.view.View;

import com.solranor.horizontalrefreshlayout.HorizontalRefreshLayout;

/**
 * Supplies the pull-to-refresh header of a HorizontalRefreshLayout and follows its states. The
 * layout asks it for the header's size and for how drags and animations are scaled.
 */
public abstract class RefreshViewHolder {

    protected HorizontalRefreshLayout refreshLayout;

    public void attach(HorizontalRefreshLayout refreshLayout) {
        this.refreshLayout = refreshLayout;
    }

    /** The header shown left of the content while pulling, or null for no pull-to-refresh. */
    public abstract View getHeaderView();

    /** The header's width in pixels; the layout hides the header by this much. */
    public abstract int getHeaderWidth();

    /** A drag moves the header by its distance divided by this ratio. */
    public float getDragRatio() {
        return 1.8f;
    }

    /** The furthest the content is pushed, as a share of the header width. */
    public float getOverPullRatio() {
        return 0.5f;
    }

    public long getAnimDuration() {
        return 300;
    }

    /** The wait between letting go over the threshold and the refresh starting. */
    public long getReleaseDelay() {
        return 200;
    }

    /** True releases the header during the drag, without waiting for the finger to lift. */
    public boolean shouldRelease() {
        return false;
    }

    public void onIdle() {
    }

    public void onPulling() {
    }

    /** scale runs from 0 with the header hidden to 1 with the header fully shown. */
    public void onPullProgress(float scale, int offset) {
    }

    public void onOverPulling() {
    }

    public void onReleasing() {
    }

    public void onRefreshing() {
    }

    public void onMove(HorizontalRefreshLayout.RefreshState state, int offset) {
    }

    public void onHeaderHidden() {
    }

    public void showLoadingMore() {
    }

    public void onLoadingMoreReset() {
    }
}
