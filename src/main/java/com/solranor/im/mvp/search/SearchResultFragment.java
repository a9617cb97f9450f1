/*
 * Article search screen. ArticleSearchPresenter delivers ArticleParser2 pages, appendResults and
 * showResults put them into a SearchResultAdapter, and tapping a result opens its URL in
 * WebActivity. For the first page the presenter calls appendResults, which turns an empty list
 * into the icon-and-O4-hint empty state with the footer off. Later pages and a non-empty first
 * page go through showResults3.
 */
package com.solranor.im.mvp.search;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.solranor.im.R;
import com.solranor.im.activities.WebActivity;
import com.solranor.im.mvp.bean.parser.ArticleParser2;
import com.solranor.im.utils.ResourceUtils;
import com.solranor.im.utils.ViewUtils2;

import java.util.List;

public class SearchResultFragment
    extends BaseSearchFragment<ArticleSearchPresenter, SearchItemHolder, SearchResultAdapter, ArticleParser2>
    implements SearchContract.SearchView<ArticleParser2>, SearchResultAdapter.OnResultClickListener {

    @Override
    protected int getMaxLength()
    {
        return 100;
    }

    /**
     * scrollTop drops the old items first. The footer is reset while hasMore holds and switched to
     * showError otherwise, and one notifyDataSetChanged covers every change.
     */
    private void showResults3(List<ArticleParser2> data, boolean hasMore, boolean scrollTop)
    {
        if (scrollTop)
            adapter.clearItems();
        adapter.addItems(data);
        if (hasMore)
            adapter.resetFooter();
        else
            adapter.showError();
        adapter.notifyDataSetChanged();
    }

    @Override
    protected SearchResultAdapter createAdapter()
    {
        return new SearchResultAdapter(SearchItemHolder.class, ResourceUtils.getString(R.string.Q4),
            this);
    }

    @Override
    public void appendResults(List<ArticleParser2> data, boolean hasMore, boolean scrollTop)
    {
        if (data.isEmpty()) {
            ViewUtils2.setVisibility(iconView, View.VISIBLE);
            adapter.setHint(ResourceUtils.getString(R.string.O4));
            adapter.setFooterEnabled(false);
            if (scrollTop)
                adapter.clearItems();
            adapter.notifyDataSetChanged();
            return;
        }
        showResults3(data, hasMore, scrollTop);
    }

    @Override
    protected ArticleSearchPresenter createPresenter()
    {
        return new ArticleSearchPresenter(this);
    }

    @Override
    public void showResults(List<ArticleParser2> datas, boolean hasMore, boolean scrollToTop)
    {
        showResults3(datas, hasMore, scrollToTop);
    }

    @Override
    protected void onSearch(String keyword)
    {
        // Clears the empty state, hint and items and re-enables the footer before the presenter's
        // search resets its page and loads page 0.
        ViewUtils2.setVisibility(iconView, View.GONE);
        adapter.setHint(null);
        adapter.clearItems();
        adapter.resetFooter();
        adapter.setFooterEnabled(true);
        adapter.notifyDataSetChanged();
        presenter.search(keyword);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);
        // Result taps come back through onResultClick.
        adapter.setOnResultClickListener(this);
    }

    @Override
    public void onResultClick(ArticleParser2 article)
    {
        WebActivity.open(getContext(), article.getUrl());
    }
}
