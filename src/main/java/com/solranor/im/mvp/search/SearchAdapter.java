/*
 * Shows moment search results in a RecyclerView from one TimelineParser whose list holds a row per
 * result. Each row's MessageRef points into the parser's detail map. getExtraType turns that
 * moment record into a view-type code, createViewHolderByType builds the holder for that code, and
 * bindItem binds the moment with its accounts, location and any forwarded moment, all looked up in
 * the same parser's maps. The parser is set by the owning fragment, and clearData empties that
 * same object's list in place.
 */
package com.solranor.im.mvp.search;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.solranor.im.R;
import com.solranor.im.holders.BaseViewHolder;
import com.solranor.im.holders.FormattedTextHolder;
import com.solranor.im.holders.ForwardListViewHolder;
import com.solranor.im.holders.LinkViewHolder;
import com.solranor.im.holders.MomentDetailListener;
import com.solranor.im.holders.MomentForwardHolder2;
import com.solranor.im.holders.MomentImagesHolder2;
import com.solranor.im.holders.PlaceholderHolder2;
import com.solranor.im.holders.SimpleMessageHolder;
import com.solranor.im.holders.StickerPanelHolder;
import com.solranor.im.holders.TextBubbleHolder;
import com.solranor.im.holders.VideoMomentHolder;
import com.solranor.im.manager.MomentActionManager;
import com.solranor.im.mvp.bean.parser.CardContent;
import com.solranor.im.mvp.bean.parser.CustomLocationParser;
import com.solranor.im.mvp.bean.parser.MessageRef;
import com.solranor.im.mvp.bean.parser.MomentContentParser;
import com.solranor.im.mvp.bean.parser.MomentDetailParser;
import com.solranor.im.mvp.bean.parser.MomentForwardParser;
import com.solranor.im.mvp.bean.parser.TextContent;
import com.solranor.im.mvp.bean.parser.TimelineItem;
import com.solranor.im.mvp.bean.parser.TimelineParser;
import com.solranor.im.utils.DebugUtils;
import com.solranor.im.utils.ResourceUtils;

public class SearchAdapter extends BaseSearchAdapter<RecyclerView.ViewHolder> {
    /**
     * View-type codes produced by getExtraType and forwardViewType. The type-2 moment branch
     * yields the card, share, forward-text, location or forward-video codes, and the other moment
     * types map to the remaining ones.
     */
    private static final int TYPE_TEXT = 100003;
    private static final int TYPE_IMAGE = 100004;
    private static final int TYPE_VIDEO = 100005;
    private static final int TYPE_FILE = 100006;
    private static final int TYPE_CARD = 100007;
    private static final int TYPE_SHARE = 100008;
    private static final int TYPE_LOCATION = 100009;
    private static final int TYPE_FORWARD_TEXT = 100010;
    private static final int TYPE_FORWARD_IMAGE = 100011;
    private static final int TYPE_FORWARD_VIDEO = 100012;
    private final RecyclerView.RecycledViewPool recycledViewPool = new RecyclerView.RecycledViewPool();
    /**
     * Handed to every BaseViewHolder on bind, so holder actions reach whatever listener
     * setListener installed; it is null until then.
     */
    private MomentDetailListener.MomentActionListener momentActionListener;
    /**
     * The fragment stores the presenter's current parser here, so the list, detail, forward,
     * location and account maps all come from that one shared object.
     */
    private TimelineParser data;

    SearchAdapter(Class<RecyclerView.ViewHolder> vhClass, String hint, Fragment fragment) {
        super(vhClass, hint, fragment);
    }

    /**
     * Type constants with no case here (TYPE_FORWARD_IMAGE, or the -10000 fallback) get the text holder.
     */
    private RecyclerView.ViewHolder createViewHolderByType(ViewGroup parent, int itemType) {
        switch (itemType) {
            case TYPE_VIDEO:
                return VideoMomentHolder.create(parent);
            case TYPE_FILE:
                return LinkViewHolder.create(parent);
            case TYPE_IMAGE:
                return MomentImagesHolder2.create(parent);
            case TYPE_CARD:
                return MomentForwardHolder2.create(parent);
            case TYPE_LOCATION:
                return StickerPanelHolder.create(parent);
            case TYPE_TEXT:
                return PlaceholderHolder2.create(parent);
            case TYPE_SHARE:
                return ForwardListViewHolder.create(parent);
            case TYPE_FORWARD_VIDEO:
                return LinkViewHolder.create(parent);
            case TYPE_FORWARD_TEXT:
                return SimpleMessageHolder.create(parent);
        }
        return PlaceholderHolder2.create(parent);
    }

    /**
     * Maps the forwarded moment's own type to a code: 0 card, 1 share, 3 forward text, 4 location.
     * A missing forward gives the forward-video code, and any other type gives -10000, which no
     * case in createViewHolderByType matches.
     */
    private int forwardViewType(MomentForwardParser recentForward) {
        if (recentForward == null) {
            return TYPE_FORWARD_VIDEO;
        }
        int type = recentForward.getType();
        switch (type) {
            case 0:
                return TYPE_CARD;
            case 1:
                return TYPE_SHARE;
            case 3:
                return TYPE_FORWARD_TEXT;
            case 4:
                return TYPE_LOCATION;
        }
        return -10000;
    }

    public void setData(TimelineParser data) {
        this.data = data;
    }

    /**
     * Clears the list inside the parser instead of dropping the reference. Because the parser came
     * from the presenter, this also empties the presenter's result held in that object. With no
     * data set it does nothing.
     */
    public void clearData() {
        if (data == null) {
            return;
        }
        data.getList().clear();
    }

    public void setListener(MomentDetailListener.MomentActionListener listener) {
        this.momentActionListener = listener;
    }

    /**
     * Only SearchItemHolder rows receive attach and detach notifications; every other holder type
     * is passed over.
     */
    @Override
    public void onViewAttachedToWindow(@NonNull RecyclerView.ViewHolder holder) {
        if (holder instanceof SearchItemHolder) {
            SearchItemHolder container = (SearchItemHolder) holder;
            container.onViewAttached();
        }
    }

    @Override
    public void onViewDetachedFromWindow(@NonNull RecyclerView.ViewHolder holder) {
        if (holder instanceof SearchItemHolder) {
            SearchItemHolder container = (SearchItemHolder) holder;
            container.onViewDetached();
        }
    }

    @Override
    protected void bindItem(RecyclerView.ViewHolder holder, int position) {
        if (data != null) {
            // The position indexes straight into the parser's list, so it must be below
            // getResultCount.
            @SuppressWarnings("UnnecessaryLocalVariable") TimelineItem item = data.getList().get(position);
            Object content = item.getContent();
            // Text and formatted-text holders take the row content directly, each cast to the type
            // it expects; content of another type fails the cast.
            if (holder instanceof TextBubbleHolder) {
                ((TextBubbleHolder) holder).bind((TextContent) content);
            } else if (holder instanceof FormattedTextHolder) {
                ((FormattedTextHolder) holder).bind((CardContent) content);
            } else if (holder instanceof BaseViewHolder) {
                BaseViewHolder baseMomentHolder = (BaseViewHolder) holder;
                // The callback is set before the checks below, so even a row that is later left
                // unbound carries the listener.
                baseMomentHolder.setCallback(momentActionListener);
                // Moment holders need a MessageRef. Debuggable builds throw so the mismatch
                // surfaces, while other builds return with the row unbound, which also skips the
                // hiding step at the end.
                if (!(content instanceof MessageRef)) {
                    if (DebugUtils.isAppDebuggable()) {
                        throw new RuntimeException(content + " is not instance of " + MessageRef.class.getSimpleName());
                    }
                    return;
                }
                MessageRef ref = (MessageRef) content;
                long messageId = ref.getId();
                MomentDetailParser momentDetail = data.getMomentDetails().get(messageId);
                // A missing detail for the referenced id is handled the same way: throw when
                // debuggable, otherwise leave the row unbound.
                if (momentDetail == null) {
                    if (DebugUtils.isAppDebuggable()) {
                        throw new RuntimeException("momentDetail is null");
                    }
                    return;
                }
                // The location map is keyed by the detail's like time; a missing entry binds a
                // null location.
                CustomLocationParser location = data.getLocations().get(momentDetail.getLikeTime());
                // building forwarded moment details
                MomentForwardParser recentForward = null;
                // A content time of zero means no forwarded moment. Otherwise that time is the
                // key, tried first in the forward map and then in the detail map. For example,
                // time 42 absent from the forwards but present in the details binds that detail as
                // the forward.
                if (momentDetail.getContent().getTime() != 0L) {
                    recentForward = data.getMomentForwards().get(momentDetail.getContent().getTime());
                    if (recentForward == null) {
                        recentForward = data.getMomentDetails().get(momentDetail.getContent().getTime());
                    }
                }
                baseMomentHolder.bind(MomentActionManager.Scene.SEARCH.INSTANCE, fragment, ref.getParentId(), ref.getDescription(), momentDetail, data.getAccounts(), location, recentForward);
            }
            // Runs for every holder type that gets this far, hiding the view with id vc when the
            // layout contains one.
            View view = holder.itemView.findViewById(R.id.vc);
            if (view != null) {
                view.setVisibility(View.GONE);
            }
        }
    }

    @Override
    protected RecyclerView.ViewHolder createTypedHolder(ViewGroup parent, int itemType) {
        // Moment holders get the L6 background. When their layout has an r5 view, it is hidden and
        // the item gets the same padding on all four sides; layouts without it keep their own
        // padding.
        RecyclerView.ViewHolder holder = createViewHolderByType(parent, itemType);
        if (holder instanceof BaseViewHolder) {
            holder.itemView.setBackgroundResource(R.drawable.L6);
            View view = holder.itemView.findViewById(R.id.r5);
            if (view != null) {
                view.setVisibility(View.GONE);
                holder.itemView.setPadding(ResourceUtils.getDimen(R.dimen.D), ResourceUtils.getDimen(R.dimen.D),
                        ResourceUtils.getDimen(R.dimen.D), ResourceUtils.getDimen(R.dimen.D));
            }
        }
        return holder;
    }

    @Override
    protected int getResultCount() {
        // Counts rows from the shared parser; a null parser counts as zero results.
        if (data == null) {
            return 0;
        }
        return data.getList().size();
    }

    @Override
    public Integer getExtraType(int position) {
        int viewType = -10000;
        long messageId = ((MessageRef) data.getList().get(position).getContent()).getId();
        MomentForwardParser momentDetail = data.getMomentDetails().get(messageId);
        int momentType = momentDetail.getType();
        // Types 0, 1, 3 and 4 map directly, and any other leaves -10000. Type 2 looks up its
        // forward by content time, first in the forward map and then in the detail map. For
        // example, a found forward of type 1 gives TYPE_SHARE, and no forward at all gives
        // TYPE_FORWARD_VIDEO.
        switch (momentType) {
            case 0:
                viewType = TYPE_TEXT;
                break;
            case 1:
                viewType = TYPE_IMAGE;
                break;
            case 2:
                MomentContentParser content = momentDetail.getContent();
                MomentForwardParser forward = data.getMomentForwards().get(content.getTime());
                viewType = forwardViewType(forward == null ? data.getMomentDetails().get(content.getTime()) : forward);
                break;
            case 3:
                viewType = TYPE_FILE;
                break;
            case 4:
                viewType = TYPE_VIDEO;
                break;
        }
        return viewType;
    }
}
