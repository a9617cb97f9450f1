/*
 * Hosts a search list in a horizontal list view, wiring a BaseSearchAdapter created in the
 * constructor to a presenter and to the keyboard. Binding the search field opens the keyboard.
 * search() trims the adapter's keyword, makes the field unfocusable, closes the keyboard and
 * passes the text to the subclass's onSearch. Keyboard offset and inset changes resize the field's
 * row to the available height, and a load-more gesture asks the presenter to load again.
 */
package com.solranor.im.mvp.search;

import android.graphics.Rect;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.solranor.horizontalrefreshlayout.HorizontalListView;
import com.solranor.horizontalrefreshlayout.HorizontalRefreshLayout;
import com.solranor.im.R;
import com.solranor.im.components.EdgeSpacingDecoration;
import com.solranor.im.fragments.KeyboardAwareFragment;
import com.solranor.im.mvp.base.Lifecycle;
import com.solranor.im.mvp.bean.JsonBean;
import com.solranor.im.mvp.bean.MediaData;
import com.solranor.im.utils.ResourceUtils;
import com.solranor.verticalwidget.VerticalTextAppearanceEditText;
import com.solranor.widgets.VerticalEditText;

public abstract class BaseSearchFragment<B extends Lifecycle, SearchResultHolder extends RecyclerView.ViewHolder,
    Adapter extends BaseSearchAdapter<SearchResultHolder>, Parser extends JsonBean>
    extends KeyboardAwareFragment<B>
    implements BaseSearchAdapter.OnEditListener, HorizontalRefreshLayout.RefreshListener, SearchContract.SearchView<Parser> {

    protected HorizontalListView resultList;
    protected ImageView iconView;
    protected final Adapter adapter;
    private boolean keyboardShown = false;

    /**
     * createAdapter runs during construction, before subclass field initializers, so overrides
     * must not depend on subclass fields.
     */
    protected BaseSearchFragment()
    {
        adapter = createAdapter();
    }

    /**
     * Acts only when the holder at position 0 is the search field; any other holder is left alone.
     */
    private void disableFirstFocus()
    {
        final RecyclerView.ViewHolder holder = resultList.getViewHolderAt(0);
        if (!(holder instanceof BaseSearchAdapter.EditHolder))
            return;
        final BaseSearchAdapter.EditHolder h = (BaseSearchAdapter.EditHolder) holder;
        h.getEditText().setFocusable(false);
    }

    /**
     * Sets the search row's height to the given height minus the list's top and bottom padding and
     * the top and bottom offsets of the first item decoration. For example, 800 with paddings 20
     * and 20 and offsets 10 and 10 gives 740.
     */
    private void resizeHeader(int height)
    {
        final RecyclerView.ViewHolder holder = resultList.getViewHolderAt(0);
        if (!(holder instanceof BaseSearchAdapter.EditHolder))
            return;
        final BaseSearchAdapter.EditHolder h = (BaseSearchAdapter.EditHolder) holder;
        final RecyclerView.LayoutParams params
            = (RecyclerView.LayoutParams) h.itemView.getLayoutParams();
        height -= resultList.getPaddingBottom();
        height -= resultList.getPaddingTop();
        final RecyclerView.ItemDecoration decoration = resultList.getRecyclerView().getItemDecorationAt(0);

        Rect decorRect = new Rect();
        decoration.getItemOffsets(decorRect, holder.itemView, resultList.getRecyclerView(),
           new RecyclerView.State());
        height -= decorRect.top;
        height -= decorRect.bottom;
        params.height = height;
        params.width = ViewGroup.LayoutParams.WRAP_CONTENT;
        h.getEditText().getLayoutParams().width = ViewGroup.LayoutParams.WRAP_CONTENT;
        h.getEditText().getLayoutParams().height = ViewGroup.LayoutParams.MATCH_PARENT;
        h.itemView.setLayoutParams(params);
        h.itemView.requestLayout();
    }

    @Override
    protected void deliverMediaResult(int requestCode, MediaData... mediaDatas)
    {

    }

    @Override
    public void onEditRecycled(VerticalEditText edit)
    {

    }

    protected abstract Adapter createAdapter();

    @Override
    protected View createContentView2(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        final View result = inflater.inflate(R.layout.T1, container, false);

        resultList = result.findViewById(R.id.J2);
        iconView = result.findViewById(R.id.I4);
        resultList.removeDivider();
        resultList.getRecyclerView()
            .addItemDecoration(new EdgeSpacingDecoration(
                0, ResourceUtils.getDimen(R.dimen.F),
                0, ResourceUtils.getDimen(R.dimen.D)));
        resultList.setRefreshListener(this);
        resultList.setEnableRefresh(false);
        adapter.setListener(this);
        // Must run before setAdapter so that the search field holder is created with the limit.
        adapter.setMaxChar(getMaxLength());
        // The footer stays off until a subclass's onSearch enables it.
        adapter.setFooterEnabled(false);
        resultList.setAdapter(adapter);
        return result;
    }

    @Override
    public void showEmpty()
    {
        resultList.finishLoadMore();
    }

    @Override
    protected void applyKeyboardOffset(int offset)
    {
        resizeHeader(offset);
    }

    @Override
    protected void applyKeyboardInset(int inset)
    {
        resizeHeader(inset);
    }

    @Override
    public void onKeyboardOffset(int offset)
    {
        search();
    }

    protected void search()
    {
        String keyword = trimKeyword(adapter.getKeyword());
        disableFirstFocus();
        closeKeyboard();
        onSearch(keyword);
    }

    @Override
    public void hideLoading()
    {

    }

    @Override
    public void onEditBound(VerticalTextAppearanceEditText edit)
    {
        showKeyboard(edit);
        // The keyboard is toggled only on the first bind; later binds only call showKeyboard.
        if (!keyboardShown) {
            toggleKeyboard();
            keyboardShown = true;
        }
    }

    public void onItemSelected(int index)
    {

    }

    @Override
    public boolean onLoadMore(HorizontalRefreshLayout layout)
    {
        // For BaseSearchPresenter, onCreate loads the page after the last accepted one, using the
        // stored keyword.
        presenter.onCreate();
        return true;
    }

    protected abstract int getMaxLength();

    protected abstract void onSearch(String keyword);

    @Override
    public void onPositionChanged(int index)
    {

    }

    @Override
    public void onRefresh(HorizontalRefreshLayout layout)
    {

    }

    /**
     * Null passes through unchanged. A keyword longer than getMaxLength is cut to at most 100
     * characters, then back to its last space when that space is not at index 0. A 120-character
     * keyword whose last space in the first 100 characters is at index 95 ends up with 95
     * characters.
     */
    protected String trimKeyword(String keyword)
    {
        if (keyword != null) {
            if (keyword.length() > getMaxLength()) {
                keyword = keyword.substring(0, Math.min(100, keyword.length()));
                int lastSpan = keyword.lastIndexOf(" ");
                if (lastSpan > 0) {
                    keyword = keyword.substring(0, lastSpan);
                }
            }
        }
        return keyword;
    }

    @Override
    public void onHiddenChanged(boolean hidden)
    {
        super.onHiddenChanged(hidden);
        // Toggles the keyboard each time the fragment becomes visible again.
        if (!hidden)
            toggleKeyboard();
    }
}
