/*
 * Shows article search results on top of BaseSearchFragment. An ArticleLoader presenter delivers
 * MediaParser lists, which appendResults and showResults push into an ArticleAdapter, and tapping
 * an article opens its URL in WebActivity. onSearch resets the list, hint and footer before the
 * presenter runs, and an empty appendResults switches to the icon-and-hint empty state.
 */
package com.solranor.im.mvp.search;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.solranor.im.R;
import com.solranor.im.activities.WebActivity;
import com.solranor.im.mvp.article.ArticleCardHolder;
import com.solranor.im.mvp.bean.parser.MediaParser;
import com.solranor.im.utils.ResourceUtils;
import com.solranor.im.utils.ViewUtils2;

import java.util.List;

public class ArticleSearchFragment extends BaseSearchFragment<ArticleLoader, ArticleCardHolder, ArticleAdapter, MediaParser>
    implements ArticleAdapter.OnArticleClickListener {

    @Override
    protected int getMaxLength()
    {
        return 100;
    }

    /**
     * Both result callbacks end here. scrollTop drops the old rows first, then the new rows are
     * appended. The footer is reset while more pages exist and switched to showError when none do,
     * and one refresh covers all of these changes.
     */
    private void showResults2(List<MediaParser> data, boolean hasMore, boolean scrollTop)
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
    protected ArticleAdapter createAdapter()
    {
        return new ArticleAdapter(ArticleCardHolder.class, ResourceUtils.getString(R.string.R4),
            this);
    }

    @Override
    public void appendResults(List<MediaParser> data, boolean hasMore, boolean scrollTop)
    {
        // An empty batch shows the icon view and the O4 hint row and turns the footer off, so no
        // further load is offered.
        if (data.isEmpty()) {
            ViewUtils2.setVisibility(iconView, View.VISIBLE);
            adapter.setHint(ResourceUtils.getString(R.string.O4));
            adapter.setFooterEnabled(false);
            if (scrollTop)
                adapter.clearItems();
            adapter.notifyDataSetChanged();
            return;
        }
        showResults2(data, hasMore, scrollTop);
    }

    @Override
    protected ArticleLoader createPresenter()
    {
        return new ArticleLoader(this);
    }

    @Override
    public void showResults(List<MediaParser> data, boolean hasMore, boolean scrollTop)
    {
        showResults2(data, hasMore, scrollTop);
    }

    @Override
    public void onArticleClick(MediaParser article)
    {
        WebActivity.open(getContext(), article.getUrl());
    }

    @Override
    protected void onSearch(String keyword)
    {
        // Clears the empty state, hint and rows and re-enables the footer before the keyword
        // reaches the presenter.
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
        adapter.setOnArticleClickListener(this);
    }
}
