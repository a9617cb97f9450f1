/*
 * Fills BaseSearchAdapter's result rows with ArticleParser2 items. Each row shows the item's cover
 * through ImageLoader and its trimmed title and summary, and a tap on a row is mapped back to its
 * item and passed to OnResultClickListener. addItems and clearItems change only the list, so
 * callers must call notifyDataSetChanged afterwards.
 */
package com.solranor.im.mvp.search;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.solranor.im.helper.image.ImageLoader;
import com.solranor.im.mvp.bean.parser.ArticleParser2;
import com.solranor.im.utils.ViewUtils2;

import java.util.ArrayList;
import java.util.List;

public class SearchResultAdapter extends BaseSearchAdapter<SearchItemHolder> {

    public interface OnResultClickListener {
        void onResultClick(ArticleParser2 article);
    }
    private OnResultClickListener resultClickListener;
    private final List<ArticleParser2> items = new ArrayList<>();

    SearchResultAdapter(Class<SearchItemHolder> base, String placeholder, Fragment fragment)
    {
        super(base, placeholder, fragment);
    }

    private void onItemClicked(SearchItemHolder h, View view)
    {
        // getAdapterPosition is negative while the holder has no position, and after
        // toAdapterPosition a negative index means a header row. With a hint shown, position 2
        // maps to item 0.
        int index = h.getAdapterPosition();
        if (index >= 0) {
            index = toAdapterPosition(index);
            if (index >= 0) {
                ArticleParser2 parser = items.get(index);
                if (parser == null)
                    return;
                if (resultClickListener != null)
                    resultClickListener.onResultClick(parser);
            }
        }
    }

    public void addItems(List<ArticleParser2> items)
    {
        this.items.addAll(items);
    }

    @Override
    protected void bindItem(SearchItemHolder holder, int index)
    {
        final ArticleParser2 item = items.get(index);
        ViewUtils2.setVisibilityAll(View.VISIBLE, holder.getBinding().rootView);
        // Loads the cover through ImageLoader scoped to the fragment given to the constructor.
        ImageLoader.withFragment(fragment)
            .load(item.getCover())
            .into(holder.getBinding().iconView);

        // A null title or summary stays null; otherwise surrounding whitespace is trimmed.
        holder.getBinding().measureView.setText(item.getTitle() != null ? item.getTitle().trim() : null);
        holder.getBinding().overflowView.setText(item.getSummary() != null ? item.getSummary().trim() : null);
    }

    public void clearItems()
    {
        items.clear();
    }

    @Override
    protected SearchItemHolder createHolder(ViewGroup parent)
    {
        final SearchItemHolder holder = SearchItemHolder.create(parent);
        // The click listener is set once per created holder and looks up the position at click
        // time, so it still finds the right item after rebinding.
        holder.getBinding().rootView.setOnClickListener(v -> onItemClicked(holder, v));
        return holder;
    }

    public void setOnResultClickListener(OnResultClickListener listener)
    {
        this.resultClickListener = listener;
    }

    @Override
    public void onViewAttachedToWindow(@NonNull RecyclerView.ViewHolder holder)
    {
        // Only result holders pass attach and detach on to their binding.
        if (holder instanceof SearchItemHolder) {
            SearchItemHolder holder2 = (SearchItemHolder) holder;
            holder2.onViewAttached();
        }
    }

    @Override
    public void onViewDetachedFromWindow(@NonNull RecyclerView.ViewHolder holder)
    {
        if (holder instanceof SearchItemHolder) {
            SearchItemHolder itemHolder = (SearchItemHolder) holder;
            itemHolder.onViewDetached();
        }
    }

    @Override
    protected int getResultCount()
    {
        return items.size();
    }
}
