/*
 * Appends one footer row after the data rows and tracks a load-more state for it. Subclasses
 * supply data rows through the four abstract data methods. The final onCreateViewHolder,
 * onBindViewHolder, getItemCount and getItemViewType send each position either to those methods or
 * to the footer. The show and reset methods set the footer's state and text, and can refresh its
 * row.
 */
package com.solranor.im.mvp.base.adapter;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.solranor.horizontalrefreshlayout.HorizontalListAdapter;
import com.solranor.im.R;
import com.solranor.im.utils.ResourceUtils;
import com.solranor.im.utils.ViewUtils2;
import com.solranor.widgets.VerticalTextView;

/**
 * Indicator and default handler logic for list to load data from next page
 */
public abstract class LoadMoreAdapter<VH extends RecyclerView.ViewHolder> extends HorizontalListAdapter {
    /**
     * Only STATE_NONE changes what the footer shows: it displays the progress bar, while every
     * other state shows footerText.
     */
    public static final int STATE_NONE = 0;
    public static final int STATE_LOADING = 1;
    private static final int STATE_ERROR = 2;
    private static final int STATE_EMPTY = 3;

    private static final int INITIAL_STATE = STATE_NONE;
    private static final int PENDING_STATE = 1;

    /**
     * Data view types must differ from -111, or onCreateViewHolder builds footer rows for them.
     */
    protected final int footerViewType = -111;
    private int backgroundRes;
    private boolean footerEnabled = true;
    private int footerLayoutRes = 0;
    private String loadingText;
    private String errorText;
    private String endText;
    private String norText;

    private String footerText;
    private int footerState;

    /**
     * Resolves the four footer texts once; the footer starts in STATE_NONE with norText.
     */
    public LoadMoreAdapter() {
        norText = ResourceUtils.getString(R.string.l5);
        loadingText = ResourceUtils.getString(R.string.i5);
        errorText = ResourceUtils.getString(R.string.k5);
        endText = ResourceUtils.getString(R.string.j5);
        footerText = norText;
        footerState = INITIAL_STATE;
    }

    public abstract void onBindDataItem(@NonNull VH holder, int position);

    public abstract VH onCreateDataViewHolder(@NonNull ViewGroup parent, int viewType);

    public abstract int getDataCount();

    public abstract int getDataViewType(int position);

    /**
     * Returns -1 while the footer is disabled; otherwise the footer follows the last data row.
     */
    private int getFooterPosition() {
        if(!footerEnabled){
            return -1;
        }
        return getDataCount();
    }


    /**
     * The cast to VH relies on onCreateViewHolder having built every non-footer holder through
     * onCreateDataViewHolder. Data positions pass through unchanged because the footer comes last.
     */
    @Override
    @androidx.annotation.MainThread
    @SuppressWarnings("unchecked")
    public final void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        int viewType = getItemViewType(position);
        if (viewType == footerViewType) {
            // In STATE_NONE the progress bar shows and the text is hidden. The loading, error and
            // end states show their text instead.
            LoadMoreViewHolder.bindState(
                    (LoadMoreViewHolder) holder, footerState == STATE_NONE, footerText);
            return;
        }
        onBindDataItem((VH) holder, position);
    }

    @NonNull
    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        if (viewType == footerViewType) {
            View view;
            if(footerLayoutRes == 0) {
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.x0, parent, false);
            }else{
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.y0, parent, false);
            }
            // A backgroundRes of 0, the default, removes the footer's background instead of
            // keeping the layout's own.
            if(backgroundRes == 0){
                view.setBackground(null);
            }else {
                view.setBackgroundResource(backgroundRes);
            }
            return new LoadMoreViewHolder(view);
        } else {
            return onCreateDataViewHolder(parent, viewType);
        }
    }

    /**
     * Without notify, only the state and text change; the footer row shows them the next time it
     * is bound.
     */
    public int showLoading() {
        return showLoadingNotify(false);
    }

    /**
     * Each show method changes state and text and returns the footer position, or -1 when
     * disabled; with notify, that row is refreshed via notifyItemChanged. Example: 5 data items puts the footer at
     * position 5.
     */
    public int showLoadingNotify(boolean notify) {
        footerState = STATE_LOADING;
        footerText = loadingText;
        int footerPosition = getFooterPosition();
        if (footerPosition >= 0 && notify) {
            notifyItemChanged(footerPosition);
        }
        return footerPosition;
    }

    public int showEnd() {
        return showEndNotify(false);
    }

    public int showEndNotify(boolean notify) {
        footerState = STATE_EMPTY;
        footerText = endText;
        int footerPosition = getFooterPosition();
        if (footerPosition >= 0 && notify) {
            notifyItemChanged(footerPosition);
        }
        return footerPosition;
    }

    public int showError() {
        return showErrorNotify(false);
    }

    public int showErrorNotify(boolean notify) {
        footerState = STATE_ERROR;
        footerText = errorText;
        int footerPosition = getFooterPosition();
        if (footerPosition >= 0 && notify) {
            notifyItemChanged(footerPosition);
        }
        return footerPosition;
    }

    public int resetFooter() {
        return resetFooterNotify(false);
    }

    /**
     * STATE_NONE brings back the progress bar; norText stays hidden.
     */
    public int resetFooterNotify(boolean notify) {
        footerState = STATE_NONE;
        footerText = norText;
        int footerPosition = getFooterPosition();
        if (footerPosition >= 0 && notify) {
            notifyItemChanged(footerPosition);
        }
        return footerPosition;
    }

    /**
     * backgroundRes and footerLayoutRes are read only when a footer holder is created, so existing
     * footer rows keep their current look.
     */
    public final void setBackgroundRes(int backgroundRes) {
        this.backgroundRes = backgroundRes;
    }

    /**
     * Takes effect at the next showLoading; a footer already loading keeps the old text. A null
     * value is shown as empty.
     */
    public void setLoadingText(String loadingText) {
        this.loadingText = loadingText;
    }

    /**
     * Null or empty restores the default end text, which setLoadingText does not do. A footer
     * already in the end state keeps its old text.
     */
    public void setEndText(String endText) {
        if(TextUtils.isEmpty(endText)){
            this.endText = ResourceUtils.getString(R.string.j5);
        }else{
            this.endText = endText;
        }
    }

    /**
     * 0 selects the default footer layout, any other value the alternative one.
     */
    public void setFooterLayoutRes(int layoutRes){
        this.footerLayoutRes = layoutRes;
    }

    public void setFooterEnabled(boolean enabled) {
        setFooterEnabledNotify(enabled, false);
    }

    public void setFooterEnabledNotify(boolean enabled, boolean notify) {
        // Repeating the current value does nothing, so no duplicate insert or remove notification
        // is sent.
        if (enabled != footerEnabled) {
            footerEnabled = enabled;
            if (footerEnabled) {
                if (notify) {
                    // getItemCount already includes the new footer, which is the last row.
                    notifyItemInserted(getItemCount() - 1);
                }
            } else {
                if (notify) {
                    int count = getItemCount();
                    if (count >= 0) {
                        // With the footer now disabled, the old footer sat at position count.
                        notifyItemRemoved(count);
                    }
                }
            }

        }
    }

    /**
     * Example: 3 data items give 4 rows with the footer enabled and 3 without.
     */
    @Override
    public final int getItemCount() {
        int count = getDataCount();
        if (footerEnabled) {
            count++;
        }
        return count;
    }

    @Override
    public final int getItemViewType(int position) {
        // The footer check comes first, so while the footer is enabled, position getDataCount()
        // never reaches getDataViewType.
        if (footerEnabled && position == getDataCount()) {
            return footerViewType;
        } else {
            return getDataViewType(position);
        }
    }

    private static class LoadMoreViewHolder extends RecyclerView.ViewHolder {
        private VerticalTextView textView;
        private ProgressBar progressBar;

        static void bindState(LoadMoreViewHolder viewHolder, boolean showIndicator, String text) {
            viewHolder.updateState(showIndicator, text);
        }

        /**
         * Shows either the progress bar or the text, never both; a null text is shown as empty.
         */
        private void updateState(boolean showIndicator, String text) {
            ViewUtils2.setVisibility(progressBar, showIndicator ? View.VISIBLE : View.GONE);
            if(showIndicator) {
                ViewUtils2.setVisibility(textView, View.GONE);
            }else{
                ViewUtils2.setVisibility(textView, View.VISIBLE);
                textView.setText(text == null ? "" : text);
            }
        }
        private LoadMoreViewHolder(View itemView) {
            super(itemView);
            progressBar = itemView.findViewById(R.id.W6);
            textView = itemView.findViewById(R.id.kd);
        }
    }
}
