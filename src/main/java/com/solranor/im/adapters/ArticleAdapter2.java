/*
 * Binds article entries to a RecyclerView in one of two layouts picked at construction: mode 2
 * builds search-result holders, and any other mode builds session holders that also react to long
 * clicks. Each entry is an ArticleItem, built either from a JSON object or from an Article and
 * read through static accessors during binding. Binding runs only while the fragment is added, and
 * the attach and detach callbacks start and stop each holder's overlay work as a pair. Clicks go
 * to the shared listener with the holder's adapter position, read at the moment of the event.
 */
package com.solranor.im.adapters;

import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.solranor.im.helper.TimeFormatter;
import com.solranor.im.helper.image.ImageLoader;
import com.solranor.im.holders.SessionViewHolder;
import com.solranor.im.model.Article;
import com.solranor.im.mvp.base.adapter.BaseRecyclerAdapter;
import com.solranor.im.mvp.search.SearchItemHolder;
import com.solranor.im.utils.ViewUtils2;

import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public class ArticleAdapter2 extends BaseRecyclerAdapter<ArticleAdapter2.ArticleItem> {

    /**
     * Decides the holder kind in onCreateItemViewHolder; because every position reports view type
     * 0, all holders of one adapter are of this single kind.
     */
    private final int mode;
    /**
     * Serves both as the lifecycle check before binding and as the context handed to ImageLoader
     * for each cover load.
     */
    private final Fragment fragment;

    public ArticleAdapter2(int mode, Fragment fragment) {
        this.mode = mode;
        this.fragment = fragment;
    }

    /**
     * Hides the primary text and divider, shows the media name and formatted creation time, then
     * shows the overlay with cover, title and summary. When the fragment is not added nothing is
     * touched, so the holder keeps whatever it showed before.
     */
    private void bindArticle(SessionViewHolder holder, ArticleItem tag) {
        if(!fragment.isAdded()) return;
        ViewUtils2.setVisibilityAll(View.GONE, holder.primaryText, holder.divider);
        holder.secondaryText.setText(ArticleItem.getMediaName(tag));
        holder.tertiaryText.setText(TimeFormatter.formatDefault(ArticleItem.getTimestamp(tag)));
        SessionViewHolder.AdaptiveTextOverlay overlay = holder.overlay;
        ViewUtils2.setVisibilityAll(View.VISIBLE, overlay.rootView);

        ImageLoader.withFragment(fragment).load(ArticleItem.getCover(tag)).into(overlay.iconView);
        // Title and summary are trimmed when present; a null value is passed on as null instead of
        // failing on trim().
        overlay.measureView.setText(ArticleItem.getTitle(tag) == null ? null : ArticleItem.getTitle(tag).trim());
        overlay.overflowView.setText(ArticleItem.getSummary(tag) == null ? null : ArticleItem.getSummary(tag).trim());
    }

    /**
     * Fills the overlay the same way as bindArticle, but sets no media name or time and hides no
     * views.
     */
    private void bindSearchResult(SearchItemHolder holder, ArticleItem articleItem) {
        if(!fragment.isAdded()) return;
        SessionViewHolder.AdaptiveTextOverlay overlay = holder.getBinding();
        ViewUtils2.setVisibilityAll(View.VISIBLE, overlay.rootView);
        ImageLoader.withFragment(fragment).load(ArticleItem.getCover(articleItem)).into(overlay.iconView);
        overlay.measureView.setText(ArticleItem.getTitle(articleItem) == null ? null : ArticleItem.getTitle(articleItem).trim());
        overlay.overflowView.setText(ArticleItem.getSummary(articleItem) == null ? null : ArticleItem.getSummary(articleItem).trim());
    }

    /**
     * Each holder kind starts its overlay work here and stops it in onViewDetachedFromWindow, so
     * both methods must keep handling the same holder types.
     */
    @Override
    public void onViewAttachedToWindow(@androidx.annotation.NonNull RecyclerView.ViewHolder holder) {
        if(holder instanceof SearchItemHolder){
            SearchItemHolder searchHolder = (SearchItemHolder) holder;
            searchHolder.onViewAttached();
        } else if(holder instanceof SessionViewHolder){
            ((SessionViewHolder) holder).startOverlay();
        }
    }

    @Override
    public void onViewDetachedFromWindow(@androidx.annotation.NonNull RecyclerView.ViewHolder holder) {
        if(holder instanceof SearchItemHolder){
            ((SearchItemHolder) holder).onViewDetached();
        } else if(holder instanceof SessionViewHolder){
            ((SessionViewHolder) holder).stopOverlay();
        }
    }

    @Override
    public void onBindItem(RecyclerView.ViewHolder holder, int position) {
        ArticleItem item = items.get(position);
        if(holder instanceof SearchItemHolder) bindSearchResult((SearchItemHolder) holder, item);
        else if(holder instanceof SessionViewHolder) bindArticle((SessionViewHolder) holder, item);
    }

    /**
     * Always returns true, which consumes the long press so no ordinary click follows it. The
     * adapter position can be NO_POSITION (-1) if the holder was removed before the event arrived.
     */
    private boolean handleLongClick(RecyclerView.ViewHolder holder, View itemView) {
        if (onItemClickListener != null) {
            onItemClickListener.onItemLongClick(itemView, 0, holder.getAdapterPosition(), 0, 0);
        }
        return true;
    }

    private void handleClick(RecyclerView.ViewHolder holder, View itemView) {
        if(onItemClickListener != null) {
            onItemClickListener.onItemClick(itemView, 0, holder.getAdapterPosition());
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateItemViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder;
        // mode 2 shows search results, which get no long-click handling
        if(mode == 2) holder = SearchItemHolder.create(parent);
        else {
            holder = SessionViewHolder.create(parent);
            // The listeners capture the holder, not a position, so the position is looked up when
            // the event fires and stays correct after items move.
            holder.itemView.setOnLongClickListener(v -> ArticleAdapter2.this.handleLongClick(holder, v));
        }
        holder.itemView.setOnClickListener(v -> ArticleAdapter2.this.handleClick(holder, v));
        return holder;
    }

    @Override
    public int getItemType(int position) {
        // With a constant type, the viewType passed to onCreateItemViewHolder carries no
        // information and mode alone picks the holder.
        return 0;
    }

    /**
     * Appends without any notify call; the caller must notify the adapter, and clear leaves that
     * to the caller as well.
     */
    @Override
    public void add(ArticleItem item) {
        items.add(item);
    }

    public void clear() {
        items.clear();
    }

    /**
     * Scans in order and removes only the first item whose id matches, so with duplicate ids the
     * later ones stay. When nothing matches no notify is sent; a match triggers a full refresh
     * rather than a single-item removal notice.
     */
    public void removeById(long articleID) {
        ArticleItem found = null;
        Iterator<ArticleItem> iterator = items.iterator();
        while (iterator.hasNext()) {
            ArticleItem item = iterator.next();
            if (ArticleItem.getId(item) == articleID) {
                found = item;
                break;
            }
        }
        if(found != null) {
            items.remove(found);
            notifyDataSetChanged();
        }
    }

    @Override
    public long getItemId(int position) {
        // A negative position such as NO_POSITION (-1) yields id 0 instead of indexing the list.
        if(position < 0) return 0;
        return ArticleItem.getId(items.get(position));
    }

    /**
     * Holds one article's display fields; the adapter reads them only through the static accessors
     * below.
     */
    public static class ArticleItem {
        private String cover;
        private String title;
        private String summary;
        private String mediaName;
        private long timestamp = 0;
        private long id;
        private String mediaProfile;
        private int mediaId;
        private String url;
        private int status;

        /**
         * id, cover, title and summary are required and read in that order; if one is missing or
         * of the wrong type, the JSONException is caught and printed, leaving that field and every
         * later one at its default. For example a missing title keeps the id and cover but leaves
         * title, summary, status, timestamp and the media fields unset. The remaining keys are
         * read only when present, and a present media object must hold both profile and name.
         */
        public ArticleItem(JSONObject json) {
            try {
                id = json.getLong("id");
                cover = json.getString("cover");
                title = json.getString("title");
                summary = json.getString("summary");
                if(json.has("status"))
                {
                    status = json.getInt("status");
                }
                if(json.has("createTime"))
                {
                    timestamp = json.getLong("createTime");
                }
                if(json.has("mediaID"))
                {
                    mediaId = json.getInt("mediaID");
                }
                if(json.has("media"))
                {
                    mediaProfile = json.getJSONObject("media").getString("profile");
                    mediaName = json.getJSONObject("media").getString("name");
                }
                if(json.has("url"))
                {
                    url = json.getString("url");
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        /**
         * Copies only id, cover, title, summary, timestamp and the media profile and name;
         * mediaId, url and status keep their defaults of 0, null and 0.
         */
        public ArticleItem(Article item) {
            id = item.getArticleID();
            cover = item.getCover();
            title = item.getTitle();
            summary = item.getSummary();
            timestamp = item.getTimestamp();
            mediaProfile = item.getMediaProfile();
            mediaName = item.getMediaName();
        }

        static String getCover(ArticleItem tag) {
            return tag.cover;
        }

        static String getMediaName(ArticleItem tag) {
            return tag.mediaName;
        }

        static long getId(ArticleItem item) {
            return item.id;
        }

        static String getTitle(ArticleItem tag) {
            return tag.title;
        }

        static String getSummary(ArticleItem tag) {
            return tag.summary;
        }

        static long getTimestamp(ArticleItem tag) {
            return tag.timestamp;
        }

        public long getId() {
            return id;
        }

        /**
         * The id is narrowed to int, so only its low 32 bits carry over: an id of 4294967297
         * becomes 1. url and status are not passed to the Article.
         */
        public Article toArticle() {
            Article article = new Article();
            article.setArticleID((int) id);
            article.setCover(cover);
            article.setTitle(title);
            article.setSummary(summary);
            article.setTimestamp(timestamp);
            article.setMediaProfile(mediaProfile);
            article.setMediaName(mediaName);
            article.setMediaID(mediaId);
            return article;
        }

        public String getUrl() {
            return url;
        }

        /**
         * Returns this so the call can be chained onto the constructor.
         */
        public ArticleItem setStatus(int status)
        {
            this.status = status;
            return this;
        }
    }
}
