/*
 * Holds article search results of type MediaParser for BaseSearchAdapter and shows each one as an
 * ArticleCardHolder card with a cover image, a title and a subtitle. Callers change the list with
 * addItems and clearItems and then must call notifyDataSetChanged themselves, because neither
 * method refreshes the view. A tap on a card is converted from the holder's position into an index
 * into the list and passed to the listener set by setOnArticleClickListener.
 */
package com.solranor.im.mvp.search;

import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.solranor.im.R;
import com.solranor.im.helper.image.ImageLoader;
import com.solranor.im.mvp.article.ArticleCardHolder;
import com.solranor.im.mvp.bean.parser.MediaParser;

import java.util.ArrayList;
import java.util.List;

public class ArticleAdapter extends BaseSearchAdapter<ArticleCardHolder> {

    public interface OnArticleClickListener {
        void onArticleClick(MediaParser media);
    }

    /**
     * Backing list for the cards; getResultCount reports its size and bindItem indexes into it by
     * position.
     */
    private final List<MediaParser> articles = new ArrayList<>();
    private OnArticleClickListener clickListener;

    ArticleAdapter(Class<ArticleCardHolder> holderClass, String hint, Fragment fragment) {
        super(holderClass, hint, fragment);
    }

    /**
     * Apply items to the adapter, but without update ui.
     * @param appended New items.
     */
    public void addItems(List<MediaParser> appended) {
        this.articles.addAll(appended);
    }


    /**
     * Clear all items.
     */
    public void clearItems() {
        articles.clear();
    }

    @Override
    protected int getResultCount() {
        return articles.size();
    }

    @Override
    protected ArticleCardHolder createHolder(ViewGroup parent) {
        ArticleCardHolder holder = new ArticleCardHolder(parent);
        // The lambda reads the holder's position when the tap happens, not when the holder is
        // created, so a recycled holder reports the item it currently shows.
        holder.itemView.setOnClickListener(view -> onItemClicked(holder, view));
        return holder;
    }

    @Override
    protected void bindItem(ArticleCardHolder holder, int position) {
        MediaParser media = articles.get(position);
        // Image requests are tied to the fragment given to the constructor; the placeholder is
        // shown until the profile image loads.
        ImageLoader.withFragment(fragment)
                .load(media.getProfile())
                .placeholder(R.drawable.Ng)
                .into(holder.coverImage);
        holder.verticalTitle.setText(media.getName());
        holder.verticalSubtitle.setText(media.getIntroduction());
    }

    private void onItemClicked(ArticleCardHolder holder, View view) {
        int position = holder.getAdapterPosition();
        // RecyclerView reports a negative position (NO_POSITION) while a holder has no bound
        // position, for example during a layout change, and such taps are ignored.
        if (position < 0) {
            return;
        }
        // The holder position goes through the base class's toAdapterPosition before it is used as
        // a list index. The range check after it drops any result outside 0 to size minus 1, so a
        // tap on a row without an article does nothing.
        position = toAdapterPosition(position);
        if (position >= 0 && position < articles.size()) {
            MediaParser item = articles.get(position);
            if (item != null && clickListener != null) {
                clickListener.onArticleClick(item);
            }
        }
    }

    public void setOnArticleClickListener(OnArticleClickListener listener) {
        this.clickListener = listener;
    }

}
