/*
 * Backs a grouped RecyclerView with three sections. Section 0 holds one child, section 1 holds one
 * child per article entry, and section 2 holds one special child. Sections 1 and 2 use
 * ArticleViewHolder, which shows a thumbnail and selection badge for an article and a fixed
 * placeholder drawable for the special child. Section 0's view type falls through to the layout
 * whose click requests more loading. Clicks are mapped back to a section and offset and forwarded
 * to the Listener. The article list is held by reference, and setArticles does not notify, so
 * callers refresh the adapter themselves.
 */
package com.solranor.im.mvp.article;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.solranor.im.R;
import com.solranor.im.components.BorderImageView;
import com.solranor.im.helper.image.ImageLoader;
import com.solranor.im.mvp.base.adapter.GroupedAdapter;
import com.solranor.im.mvp.bean.parser.MediaParser;
import com.solranor.im.utils.ViewUtils2;

import java.util.List;

import com.solranor.im.utils.Tuples;

/**
 * A thumbnail picture list
 */
public class ArticleAdapter extends GroupedAdapter {

    public interface Listener {

        void onArticleSelected(Tuples.FlaggedList<Boolean, MediaParser> value);

        void onSpecialItemSelected();

        void onLoadMoreRequested();
    }

    private static final int
            HEADER_SECTION = 0,
            ARTICLE_SECTION  = 1;

    private static final int
            TYPE_HEADER = 0,
            TYPE_ARTICLE = 1,
            TYPE_FOOTER = 2;

    private final Fragment fragment;
    private List<Tuples.FlaggedList<Boolean, MediaParser>> articles;
    private Listener listener;

    public ArticleAdapter(Fragment fragment) {
        super();
        this.fragment = fragment;
        setFooterEnabled(false);
    }

    /**
     * Every non-header section has view type 1, whatever sectionPos is.
     */
    @Override
    public int getChildViewType(int adapterSection, int sectionPos) {
        switch (adapterSection) {
            case HEADER_SECTION:
                return 0;
            default:
                return 1;
        }
    }

    @Override
    public int getSectionCount() {
        // Header, article and special sections; adapter positions are mapped back onto these three
        // by getSectionAndOffset.
        return 3;
    }


    /**
     * getAdapterPosition is negative while the holder has no position, and such clicks are
     * dropped. result[0] is the section and result[1] the offset within it; a negative offset is
     * ignored. Section 1 passes the article at that offset, and section 2 fires the special
     * callback.
     */
    private void dispatchItemClick(ArticleViewHolder holder, View view) {
        if (listener == null) return;
        final int pos;
        if ((pos = holder.getAdapterPosition()) < 0) return;

        int[] result = getSectionAndOffset(pos);
        if (result[1] < 0) {
            return;
        }
        switch (result[0]) {
            case ARTICLE_SECTION :
                listener.onArticleSelected(articles.get(result[1]));
                break;
            case 2:
                listener.onSpecialItemSelected();
        }
    }


    /**
     * The listener is checked at click time, so this works even if it is set after the holder was
     * created.
     */
    private void dispatchLoadMoreClick(View view) {
        if (listener != null) {
            listener.onLoadMoreRequested();
        }
    }


    @Override
    public int getSectionChildCount(int section) {
        switch (section) {
            case HEADER_SECTION:
                return 1;
            case ARTICLE_SECTION:
                // A null list counts as empty, so the adapter can be attached before setArticles
                // is called.
                return articles == null ? 0 : articles.size();
            default:
                return 1;
        }
    }

    @Override
    public void onBindChild(@NonNull RecyclerView.ViewHolder holder, int section, int pos) {
        // Section 0 has no case, so its holder shows only what its inflated layout contains.
        switch (section) {
            case ARTICLE_SECTION:
                ArticleViewHolder.bindArticle((ArticleViewHolder) holder, articles.get(pos));
                break;
            case 2:
                ArticleViewHolder.bindPlaceholder((ArticleViewHolder) holder, R.drawable.E0);
                break;
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateDataViewHolder(ViewGroup parent, int viewType) {
        switch (viewType) {
            case TYPE_ARTICLE:
                // The click listener is attached only if a listener exists now; holders created
                // before setListener never get one, even after it is set.
                final ArticleViewHolder articleHolder = ArticleViewHolder.create(parent, this.fragment);
                if (listener != null) {
                    articleHolder.itemView.setOnClickListener(
                            view -> dispatchItemClick(articleHolder, view)
                    );
                }
                return articleHolder;
            case TYPE_FOOTER:
            default:
                // Anonymous subclass because RecyclerView.ViewHolder is abstract; this branch
                // serves view type 0 as well as TYPE_FOOTER.
                RecyclerView.ViewHolder holder = new RecyclerView.ViewHolder(
                        LayoutInflater.from(parent.getContext())
                                .inflate(R.layout.C, parent, false)) {
                };

                holder.itemView.setOnClickListener(view -> dispatchLoadMoreClick(view));
                return holder;
        }
    }

    /**
     * Looks the entry up by equals; an entry that is not in the list does nothing.
     */
    public void refreshArticle(Tuples.FlaggedList<Boolean, MediaParser> old) {
        // Signals the matching row as removed from section 1, not as changed; articles must not be
        // null here.
        int position = articles.indexOf(old);
        if (position < 0) {
            return;
        }
        notifyChildRemoved(ARTICLE_SECTION, position);
    }

    /**
     * Stores the reference only; no change notification is sent.
     */
    public void setArticles(List<Tuples.FlaggedList<Boolean, MediaParser>> articles) {
        this.articles = articles;
    }


    public void setListener(Listener listener) {
        this.listener = listener;
    }

    private static class ArticleViewHolder extends RecyclerView.ViewHolder {

        static ArticleViewHolder create(ViewGroup parent, Fragment fragment) {
            return inflate(parent, fragment);
        }

        private static ArticleViewHolder inflate(ViewGroup parent, Fragment fragment) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.E,
                    parent, false
            );
            return new ArticleViewHolder(v, fragment);
        }

        static void bindPlaceholder(ArticleViewHolder holder, int resId) {
            holder.loadPlaceholder(resId);
        }

        static void bindArticle(ArticleViewHolder holder, Tuples.FlaggedList mediaWrapper) {

            holder.loadArticle(mediaWrapper);
        }

        private final Fragment fragment;
        private final BorderImageView image;
        private final View badge;

        private ArticleViewHolder(@NonNull View itemView, Fragment fragment) {
            super(itemView);
            this.fragment = fragment;
            image = itemView.findViewById(R.id.O);
            badge = itemView.findViewById(R.id.Sa);
        }

        private void loadPlaceholder(int drawableRes) {
            // Hides the badge so that a recycled holder which last showed a selected article does
            // not keep its badge.
            ViewUtils2.setVisibility(badge, View.GONE);
            ImageLoader.withFragment(fragment)
                    .placeholder(drawableRes).withDefaults()
                    .into(image);
        }

        private void loadArticle(Tuples.FlaggedList<Boolean, MediaParser> wrapper) {
            // A null flag counts as unselected; the badge shows only for Boolean.TRUE.
            boolean selected = wrapper.flag == null ? false : wrapper.flag;
            ViewUtils2.setVisibility(badge, selected ? View.VISIBLE : View.GONE);
            MediaParser value = wrapper.value;
            ImageLoader.withFragment(fragment).load(value.getProfile()).withDefaults()
                    .into(image);
        }
    }
}
