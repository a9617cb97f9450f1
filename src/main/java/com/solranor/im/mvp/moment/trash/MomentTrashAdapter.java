/*
 * Shows a page of trashed moments in a RecyclerView built on LoadMoreAdapter. For each row, the
 * MessageRef id is looked up in the page's moment details. The detail's type picks the view type
 * and the holder class. Binding then passes the detail, its location, the accounts and any
 * forwarded moment to a MomentViewHolder. Counting, typing and binding all read the one
 * TimelineParser held by reference from setPageData. While it or its list is null, getDataCount
 * reports zero, so no row is typed or bound. After each bind, clicks, long presses and link
 * checking are switched off, so rows only display.
 */
package com.solranor.im.mvp.moment.trash;

import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.solranor.im.holders.DividerHolder;
import com.solranor.im.holders.FileHolder;
import com.solranor.im.holders.MomentForwardHolder;
import com.solranor.im.holders.MomentImagesHolder;
import com.solranor.im.holders.MomentLinkHolder;
import com.solranor.im.holders.MomentVideoHolder;
import com.solranor.im.holders.MomentViewHolder;
import com.solranor.im.holders.PlainHolder;
import com.solranor.im.holders.SimpleHolder;
import com.solranor.im.holders.StaticHolder;
import com.solranor.im.manager.MomentActionManager;
import com.solranor.im.mvp.base.adapter.LoadMoreAdapter;
import com.solranor.im.mvp.bean.parser.CustomLocationParser;
import com.solranor.im.mvp.bean.parser.MessageRef;
import com.solranor.im.mvp.bean.parser.MomentContentParser;
import com.solranor.im.mvp.bean.parser.MomentDetailParser;
import com.solranor.im.mvp.bean.parser.MomentForwardParser;
import com.solranor.im.mvp.bean.parser.TimelineItem;
import com.solranor.im.mvp.bean.parser.TimelineParser;
import com.solranor.im.utils.DebugUtils;

public class MomentTrashAdapter extends LoadMoreAdapter {
    /**
     * Types 1 to 4 come from the detail's own type and 10 to 14 from the forwarded moment's type.
     * Both ranges are returned by getDataViewType and go through the same switch in
     * onCreateDataViewHolder, so no value may appear in both.
     */
    private static final int VIEW_TYPE_SEPARATOR = 1;
    private static final int VIEW_TYPE_VIDEO = 2;
    private static final int VIEW_TYPE_FORWARD = 3;
    private static final int VIEW_TYPE_EMPTY = 4;

    private static final int VIEW_TYPE_TEXT = 10;
    private static final int VIEW_TYPE_IMAGE = 11;
    private static final int VIEW_TYPE_QUOTE = 12;
    private static final int VIEW_TYPE_MEDIA = 13;
    private static final int VIEW_TYPE_FORWARD_EMPTY = 14;

    private TimelineParser pageData;

    private Fragment fragment;

    private MomentViewHolder.MomentItemListener itemListener;

    public MomentTrashAdapter(Fragment fragment) {
        this.fragment = fragment;
    }

    /**
     * Maps a forwarded moment's type to a view type. For example, type 3 gives VIEW_TYPE_IMAGE
     * (11), which onCreateDataViewHolder turns into a SimpleHolder. A null parser maps to
     * VIEW_TYPE_FORWARD_EMPTY, the same as type 2. Any other type gives -10000, which no holder
     * case matches.
     */
    private int getForwardViewType(MomentForwardParser parser) {
        if (parser == null) {
            return VIEW_TYPE_FORWARD_EMPTY;
        }

        int type = parser.getType();
        switch (type) {
            case 0:
                return VIEW_TYPE_TEXT;
            case 1:
                return VIEW_TYPE_QUOTE;
            case 2:
                return VIEW_TYPE_FORWARD_EMPTY;
            case 3:
                return VIEW_TYPE_IMAGE;
            case 4:
                return VIEW_TYPE_MEDIA;
        }

        // unsupported moment type
        return -10000;
    }

    @Override
    public int getDataViewType(int position) {
        // Assumes the content is a MessageRef and that a detail exists for its id. Unlike
        // onBindDataItem, this method has no guard, so a bad row fails here first.
        TimelineItem item = pageData.getList().get(position);
        MomentDetailParser momentDetail = pageData.getMomentDetails().get(((MessageRef) item.getContent()).getId());

        int type = momentDetail.getType();

        switch (type) {
            case 0:
                return VIEW_TYPE_SEPARATOR;

            case 1:
                return VIEW_TYPE_FORWARD;

            case 2:
                // forwarded moment: the view type depends on the original moment
                MomentContentParser content = momentDetail.getContent();
                // The forwarded moment is looked up by the content time value, first among
                // forwards and then among details. This is the same lookup order onBindDataItem
                // uses, so the view type and the bound data agree.
                MomentForwardParser forward = pageData.getMomentForwards().get(content.getTime());
                // A detail can be passed here because the method takes a MomentForwardParser and a
                // MomentDetailParser is accepted in that place, as onBindDataItem also relies on.
                return getForwardViewType(forward == null ? pageData.getMomentDetails().get(content.getTime()) : forward);

            case 3:
                return VIEW_TYPE_VIDEO;

            case 4:
                return VIEW_TYPE_EMPTY;
        }

        // A detail type outside 0 to 4 gives -10000, and onCreateDataViewHolder returns null for
        // it.
        return -10000;
    }

    @Override
    public int getDataCount() {
        // Both null checks let the adapter be attached before any page has arrived.
        if (pageData == null) {
            return 0;
        }
        if (pageData.getList() == null) {
            return 0;
        }

        return pageData.getList().size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateDataViewHolder(ViewGroup parent, int viewType) {
        // Only the nine constants above have holders. Any other view type, including -10000, falls
        // through and returns null.
        switch (viewType) {
            case VIEW_TYPE_SEPARATOR:
                return DividerHolder.create(parent);

            case VIEW_TYPE_VIDEO:
            case VIEW_TYPE_FORWARD_EMPTY:
                return MomentLinkHolder.create(parent);

            case VIEW_TYPE_EMPTY:
                return MomentVideoHolder.create(parent);

            case VIEW_TYPE_FORWARD:
                return MomentImagesHolder.create(parent);

            case VIEW_TYPE_TEXT:
                return FileHolder.create(parent);

            case VIEW_TYPE_IMAGE:
                return SimpleHolder.create(parent);

            case VIEW_TYPE_QUOTE:
                return PlainHolder.create(parent);

            case VIEW_TYPE_MEDIA:
                return StaticHolder.create(parent);

        }

        return null;
    }

    @Override
    public void onBindDataItem(RecyclerView.ViewHolder holder, int position) {
        // The cast expects every holder made by onCreateDataViewHolder to be a MomentViewHolder.
        // The listener is set before any early return, so even a skipped row carries the current
        // listener.
        MomentViewHolder viewHolder = (MomentViewHolder) holder;
        viewHolder.setListener(itemListener);

        Object content = pageData.getList().get(position).getContent();
        // In debuggable builds, bad content throws at once. Otherwise the row returns without
        // binding and keeps whatever the recycled holder showed before.
        if (!(content instanceof MessageRef)) {
            if (DebugUtils.isAppDebuggable()) {
                throw new RuntimeException(content + " is not instance of " + MessageRef.class.getSimpleName());
            }
            return;
        }

        MessageRef ref = (MessageRef) content;
        final long id = ref.getId();
        MomentDetailParser detailParser = pageData.getMomentDetails().get(id);

        if (detailParser == null) {
            if (DebugUtils.isAppDebuggable()) {
                throw new RuntimeException("momentDetail is null");
            }
            return;
        }

        // The location is keyed by the detail's like-time value and may be null when the map has
        // no such key.
        CustomLocationParser locationParser = pageData.getLocations().get(detailParser.getLikeTime());
        MomentForwardParser forwardParser = null;
        // A content time of zero means there is no forwarded moment, so forwardParser stays null.
        // Otherwise forwards are searched before details, matching getDataViewType.
        if (detailParser.getContent().getTime() != 0) {
            final long fid = detailParser.getContent().getTime();
            forwardParser = pageData.getMomentForwards().get(fid);
            if (forwardParser == null) {
                forwardParser = pageData.getMomentDetails().get(fid);
            }
        }


        viewHolder.bind(
                MomentActionManager.Scene.TRASH.INSTANCE,
                fragment,
                ref.getParentId(),
                ref.getDescription(),
                detailParser,
                pageData.getAccounts(),
                locationParser,
                forwardParser);

        // These settings come after bind, so whatever bind configured, the row ends up with no
        // click, no long-press handler and no link checking.
        holder.itemView.setClickable(false);
        viewHolder.contentText.setClickable(false);
        viewHolder.contentText.setLongPressListener(null);
        viewHolder.contentText.setCheckLink(false);

        if (viewHolder instanceof MomentForwardHolder) {
            ((MomentForwardHolder) viewHolder).contentView.itemView.setClickable(false);
        }

        // A link holder's container is both made unclickable and disabled, so it ignores taps and
        // shows as disabled.
        if (viewHolder instanceof MomentLinkHolder) {
            MomentLinkHolder linkHolder = (MomentLinkHolder) viewHolder;
            linkHolder.container.setClickable(false);
            linkHolder.container.setEnabled(false);
        }

    }

    public void setItemListener(MomentViewHolder.MomentItemListener listener) {
        itemListener = listener;
    }

    /**
     * Only the reference is stored, with no change notification. MomentTrashFragment.showList
     * calls notifyDataSetChanged right after this.
     */
    public void setPageData(TimelineParser pageData) {
        this.pageData = pageData;
    }
}
