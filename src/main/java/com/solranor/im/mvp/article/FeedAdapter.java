/*
 * Feeds a load-more list from TypedItemsParser entries, where each entry's type is also its view
 * type. Type 1 becomes a SessionViewHolder showing the entry's first article, and type 2 becomes a
 * MomentListHolder showing a page of media. Taps on a type 1 row send that first article to
 * onChildSelected. Taps inside a type 2 row send the entry and the tapped media to
 * onItemActionSelected. Attach and detach start and stop a type 1 row's overlay, and recycling
 * saves a type 2 row's scroll position. The items list is held by reference, and setItems does not
 * notify.
 */
package com.solranor.im.mvp.article;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.solranor.im.R;
import com.solranor.im.fragments.BaseFragment;
import com.solranor.im.helper.TimeFormatter;
import com.solranor.im.helper.image.ImageLoader;
import com.solranor.im.holders.MomentListHolder;
import com.solranor.im.holders.SessionViewHolder;
import com.solranor.im.mvp.base.adapter.LoadMoreAdapter;
import com.solranor.im.mvp.bean.parser.ArticleParser2;
import com.solranor.im.mvp.bean.parser.MediaParser;
import com.solranor.im.mvp.bean.parser.TypedItemsParser;
import com.solranor.im.utils.ResourceUtils;
import com.solranor.im.utils.ViewUtils2;

import java.util.List;

public class FeedAdapter extends LoadMoreAdapter {

    public interface FeedListener {
        /**
         * Occurs on event selection.
         * @param parent The {@link MediaParser}
         */
        void onItemActionSelected(TypedItemsParser event, MediaParser parent);

        /**
         * Occurs on item selected.
         */
        void onChildSelected(ArticleParser2 parent);
    }

    private final BaseFragment fragment;
    private List<TypedItemsParser> items;
    private FeedListener listener;
    /**
     * Handed to every MomentListHolder when it is created, so it must be set before those holders
     * exist; later changes do not reach them.
     */
    private MomentListHolder.PageChangeListener subItemListener;

    public FeedAdapter(BaseFragment fragment) {
        super();
        this.fragment = fragment;
    }


    public void setListener(FeedListener listener) {
        this.listener = listener;
    }

    @Override
    public void onViewAttachedToWindow(@NonNull RecyclerView.ViewHolder holder) {
        // startOverlay here and stopOverlay on detach are paired, so the overlay is started only
        // while the row is attached.
        if (holder instanceof SessionViewHolder) {
            ((SessionViewHolder) holder).startOverlay();
        }
    }

    @Override
    public void onViewDetachedFromWindow(@NonNull RecyclerView.ViewHolder holder) {
        if (holder instanceof SessionViewHolder) {
            ((SessionViewHolder) holder).stopOverlay();
        }
    }

    @Override
    public void onViewRecycled(@NonNull RecyclerView.ViewHolder holder) {
        // Called before the holder is rebound to another entry, so MomentListHolder can keep its
        // scroll state first.
        if (holder instanceof MomentListHolder) {
            ((MomentListHolder) holder).saveScrollPosition();
        }
    }

    @Override
    public void onBindDataItem(RecyclerView.ViewHolder holder,
                               int position) {
        // A null entry leaves the holder as it was, and types other than 1 and 2 bind nothing.
        final TypedItemsParser parser = items.get(position);
        if (parser != null) {
            switch (parser.getType()) {
                case 1: {
                    bindFeedItem((SessionViewHolder) holder, parser.getItems());
                    break;
                }
                case 2: {
                    ((MomentListHolder) holder).bindPage(parser.getMediaResult());
                    break;
                }
            }
        }
    }

    @Override
    public int getDataCount() {
        return items == null ? 0 : items.size();
    }


    /**
     * Only the first article of the entry is shown, so the list must not be empty. The page view
     * count is formatted into string i4. Title and summary are trimmed, with null passed through
     * as null.
     */
    private void bindFeedItem(
            SessionViewHolder holder, List<ArticleParser2> detail) {
        ArticleParser2 parser = detail.get(0);
        MediaParser media = parser.getMedia();
        holder.primaryText.setText(ResourceUtils.getString(
                R.string.i4, parser.getPageView()));
        holder.secondaryText.setText(media.getName());
        holder.tertiaryText.setText(TimeFormatter.formatDefault(parser.getCreateTime()));

        SessionViewHolder.AdaptiveTextOverlay overlay = holder.overlay;
        // Made visible on each bind, whatever its earlier state.
        ViewUtils2.setVisibilityAll(View.VISIBLE, overlay.rootView);
        ImageLoader.withFragment(this.fragment)
                .load(parser.getCover())
                .into(overlay.iconView);

        overlay.measureView.setText((parser.getTitle() == null ? null :
                parser.getTitle().trim()));
        overlay.overflowView.setText(parser.getSummary() != null ?
                        parser.getSummary().trim() : null);
    }

    private void dispatchItemClick(SessionViewHolder holder, View view) {
        final int pos;
        if ((pos = holder.getAdapterPosition()) < 0) return;

        // The adapter position is used directly as the index into items, the same index
        // onBindDataItem uses.
        TypedItemsParser parser = items.get(pos);
        if (parser != null && listener != null) {
            listener.onChildSelected(parser.getItems().get(0));
        }

    }

    /**
     * pos and subPos are not used; only the entry at this holder's current position and the tapped
     * media are forwarded.
     */
    private void dispatchSubItemAction(MomentListHolder holder, int pos, int subPos, MediaParser media) {
        if (listener == null) return;
        final int pp;
        if ((pp = holder.getAdapterPosition()) < 0) return;
        TypedItemsParser parser = items.get(pp);
        if (parser != null) {
            listener.onItemActionSelected(parser, media);
        }
    }

    @Override
    public int getDataViewType(int position) {
        // Returning the entry's type makes onCreateDataViewHolder pick the holder; any type other
        // than 1 or 2 yields a null holder there.
        return items.get(position).getType();
    }

    @Override
    public RecyclerView.ViewHolder onCreateDataViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder vh;
        final SessionViewHolder feedHolder;
        switch (viewType) {
            case 1: {
                feedHolder = SessionViewHolder.create(parent);
                feedHolder.itemView.setOnClickListener(
                        view -> dispatchItemClick(feedHolder, view));
                // The overlay root is made non-clickable and disabled so it does not consume taps,
                // letting them reach the itemView listener.
                feedHolder.overlay.rootView.setClickable(false);
                feedHolder.overlay.rootView.setEnabled(false);
                vh = feedHolder;
                break;
            }
            case 2: {
                // The click listener is installed even without a FeedListener;
                // dispatchSubItemAction checks for one at tap time.
                MomentListHolder holder = MomentListHolder.create(parent, fragment);
                holder.setPageChangeListener(subItemListener);
                holder.setItemClickListener(
                        (pos, subPos, media) -> dispatchSubItemAction(holder, pos, subPos, media));

                vh = holder;
                break;
            }
            default:
                vh = null;
        }
        return vh;
    }



    /**
     * Returns the item's adapter position, or -1 when the item is not present.
     */
    public int findPosition(TypedItemsParser item) {
        int position;
        // List.indexOf uses equals, so the first equal entry wins; items must not be null.
        position = items.indexOf(item);
        if (position < 0) {
            return -1;
        }
        return position;
    }


    /**
     * Returns the adapter's own list rather than a copy, so edits through it change what the
     * adapter binds.
     */
    public List<TypedItemsParser> getItems() {
        return items;
    }

    public void setItems(List<TypedItemsParser> items) {
        this.items = items;
    }

    public void setSubItemListener(MomentListHolder.PageChangeListener listener) {
        this.subItemListener = listener;
    }
}
