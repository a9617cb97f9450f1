/*
 * Builds the pull-to-refresh header lazily, on the first getHeaderView call: a vertical column
 * with the hint text above a spinner that starts hidden. Each state callback from the refresh
 * layout goes through show, which swaps the hint string and sets whether the spinner shows.
 * Callbacks that come before the header is built change nothing.
 */
package com.solranor.horizontalrefreshlayout.refreshview;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.solranor.im.R;
import com.solranor.widgets.VerticalTextView;

/**
 * The default header: a vertical hint that follows the pull ("pull", "release", "refreshing") over
 * a spinner that turns while refreshing, or while loading more when that is enabled.
 */
public class DefaultRefreshViewHolder extends RefreshViewHolder {

    private final Context context;
    private final boolean loadingMoreEnabled;
    private final int headerWidth;
    private LinearLayout headerView;
    private VerticalTextView hintView;
    private ProgressBar progressView;

    public DefaultRefreshViewHolder(Context context, boolean loadingMoreEnabled) {
        this.context = context;
        this.loadingMoreEnabled = loadingMoreEnabled;
        // This is 64 dp in pixels, truncated by the cast; for example, a density of 2.75 gives 176
        // pixels. The same value is the header's minimum width and what getHeaderWidth reports.
        this.headerWidth = (int) (64 * context.getResources().getDisplayMetrics().density);
    }

    @Override
    public View getHeaderView() {
        // The header is built once and then reused, so hintView and progressView always belong to
        // the header on screen.
        if (headerView == null) {
            headerView = new LinearLayout(context);
            headerView.setOrientation(LinearLayout.VERTICAL);
            headerView.setGravity(Gravity.CENTER);
            headerView.setMinimumWidth(headerWidth);
            hintView = new VerticalTextView(context);
            hintView.setText(context.getString(R.string.refresh_pull));
            progressView = new ProgressBar(context);
            progressView.setVisibility(View.GONE);
            headerView.addView(hintView);
            headerView.addView(progressView);
        }
        return headerView;
    }

    @Override
    public int getHeaderWidth() {
        return headerWidth;
    }

    private void show(int hintRes, boolean spinning) {
        // The hint and spinner fields stay null until getHeaderView runs, so states reported
        // earlier are dropped.
        if (headerView == null) {
            return;
        }
        hintView.setText(context.getString(hintRes));
        progressView.setVisibility(spinning ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onIdle() {
        show(R.string.refresh_pull, false);
    }

    @Override
    public void onPulling() {
        show(R.string.refresh_pull, false);
    }

    @Override
    public void onOverPulling() {
        show(R.string.refresh_release, false);
    }

    @Override
    public void onReleasing() {
        show(R.string.refresh_release, false);
    }

    @Override
    public void onRefreshing() {
        show(R.string.refresh_refreshing, true);
    }

    @Override
    public void onHeaderHidden() {
        show(R.string.refresh_pull, false);
    }

    @Override
    public void showLoadingMore() {
        // When loading more is disabled, the spinner is left as it is. onLoadingMoreReset still
        // hides it either way.
        if (loadingMoreEnabled && progressView != null) {
            progressView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onLoadingMoreReset() {
        if (progressView != null) {
            progressView.setVisibility(View.GONE);
        }
    }
}
