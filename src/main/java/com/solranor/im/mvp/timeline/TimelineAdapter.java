/*
 * Feeds a two-group RecyclerView list: group 0 holds one tab bar cell and group 1 holds one cell
 * per entry of the TimelineParser list. For each timeline entry, a view type is chosen from the
 * entry's type. For moment references it also depends on the referenced moment detail and any
 * forwarded item. createHolder then builds the matching holder and bindItem fills it. Moment
 * details, forwards, locations and accounts are all looked up in maps held by the same
 * TimelineParser, so group 1 stays empty until setDataSource is called. Setters supply the scene,
 * action listener, fragment and top margin that bindItem hands to the holders.
 */
package com.solranor.im.mvp.timeline;

import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.animation.Animation;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.solranor.im.R;
import com.solranor.im.ZugaIM;
import com.solranor.im.components.TimelineTabBarView;
import com.solranor.im.fragments.BaseFragment;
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
import com.solranor.im.mvp.base.adapter.GroupedAdapter;
import com.solranor.im.mvp.bean.parser.CustomLocationParser;
import com.solranor.im.mvp.bean.parser.MessageRef;
import com.solranor.im.mvp.bean.parser.MomentContentParser;
import com.solranor.im.mvp.bean.parser.MomentDetailParser;
import com.solranor.im.mvp.bean.parser.MomentForwardParser;
import com.solranor.im.mvp.bean.parser.TextContent;
import com.solranor.im.mvp.bean.parser.CardContent;
import com.solranor.im.mvp.bean.parser.TimelineItem;
import com.solranor.im.mvp.bean.parser.TimelineParser;
import com.solranor.im.utils.DensityUtils;
import com.solranor.im.utils.DebugUtils;
import com.solranor.im.utils.Logger;

public class TimelineAdapter extends GroupedAdapter {
    /**
     * View type ids returned by getChildViewType and switched on in createHolder, where each maps
     * to one holder class; an unrecognised entry or moment type resolves to -10000 instead, for
     * which createHolder returns null.
     */
    private static final int TYPE_TEXT_CONTENT = 100001;
    private static final int TYPE_IMAGE_CONTENT = 100002;
    private static final int TYPE_LINK_MOMENT = 100003;
    private static final int TYPE_TEXT_MOMENT = 100004;
    private static final int TYPE_MEDIA_MOMENT = 100005;
    private static final int TYPE_DETAIL_MOMENT = 100006;
    private static final int TYPE_IMAGE_MOMENT = 100007;
    private static final int TYPE_FORWARD_TEXT = 100008;
    private static final int TYPE_FORWARD_VIDEO = 100009;
    private static final int TYPE_FORWARD_LINK = 100010;
    private static final int TYPE_FORWARD_DELETED = 100012; //转发的消息已经不存在
    /**
     * Group 0 returns this for its only child, and onCreateDataViewHolder builds a TabBarHolder
     * for it.
     */
    public static final int TYPE_TAB_BAR = 100013;
    /**
     * Equal to the single child that group 0 reports in getSectionChildCount.
     */
    public static final int TAB_ITEM_COUNT = 1;
    private static final Logger LOGGER = new Logger(TimelineAdapter.class);
    private final BaseFragment fragment;
    /**
     * Null until setDataSource; getSectionChildCount and getItem check for null, while bindItem
     * and the view type methods dereference it, which only happens for group 1 children that exist
     * once data is set.
     */
    private TimelineParser dataSource;
    private TimelineRequest request;
    /**
     * Written into every bound holder's item view as its top margin; 0 by default.
     */
    private int topMargin = 0;
    private MomentDetailListener.MomentActionListener actionListener;
    /**
     * Scene handed to each moment holder in bind; set together with dataSource.
     */
    private MomentActionManager.Scene sessionManager;
    /**
     * Shared tab bar whose shadow view is moved into the group 0 cell on each bind; it must be set
     * before group 0 binds, since bindTabBar dereferences it.
     */
    private TimelineTabBarView tabBarView;

    public TimelineAdapter(BaseFragment fragment) {
        this.fragment = fragment;
    }

    /**
     * Binds a group 1 holder by its runtime class: text bubble and formatted text holders take the
     * entry content directly, while any other BaseViewHolder gets the action listener and a moment
     * resolved from the data source maps. The casts rely on the content class matching the holder
     * chosen for the entry's type in resolveViewType.
     */
    private void bindItem(@NonNull RecyclerView.ViewHolder holder, int position) {
        TimelineItem item = dataSource.getList().get(position);
        Object source = item.getContent();
        if (holder instanceof TextBubbleHolder) {
            TextBubbleHolder simpleHolder = (TextBubbleHolder) holder;
            simpleHolder.bind((TextContent) source);
        } else if (holder instanceof FormattedTextHolder) {
            FormattedTextHolder simpleHolder = (FormattedTextHolder) holder;
            simpleHolder.bind((CardContent) source);
        } else if (holder instanceof BaseViewHolder) {
            BaseViewHolder momentHolder = (BaseViewHolder) holder;
            momentHolder.setCallback(actionListener);
            // Moment holders need a MessageRef; debug builds fail fast, other builds return early,
            // leaving the holder unbound and skipping the top margin set at the end.
            if (!(source instanceof MessageRef)) {
                if (DebugUtils.isDebug()) {
                    throw new RuntimeException(source + " is not instance of " + MessageRef.class.getSimpleName());
                }
                return;
            }
            MessageRef messageRef = (MessageRef) source;
            final long momentDetailId = messageRef.getId();
            //获得动态的详情
            MomentDetailParser momentDetail = dataSource.getMomentDetails().get(momentDetailId);
            // A reference with no detail entry is handled the same way: exception in debug, silent
            // return otherwise.
            if (momentDetail == null) {
                if (DebugUtils.isDebug()) throw new RuntimeException("momentDetail is null");
                return;
            }
            //获取动态的地点详情
            CustomLocationParser location = dataSource.getLocations().get(momentDetail.getLikeTime());
            //如果是动态的转发，获取动态的转发
            MomentForwardParser forwardParser;
            // A non-zero content time is the forwarded item's id; it is looked up first among
            // forwards and then among moment details, so a forwarded moment resolves from either
            // map. Zero yields null, as does an id found in neither map.
            long forwardId = momentDetail.getContent().getTime();
            if (forwardId != 0) {
                forwardParser = dataSource.getMomentForwards().get(forwardId);
                if (forwardParser == null) {
                    forwardParser = dataSource.getMomentDetails().get(forwardId);
                }
            } else {
                forwardParser = null;
            }
            // The holder receives the reference's parent id and description with the resolved
            // detail and the shared accounts map; location and forwardParser may be null here.
            momentHolder.bind(sessionManager, fragment, messageRef.getParentId(), messageRef.getDescription(),
                    momentDetail, dataSource.getAccounts(), location, forwardParser);
        }
        // The cast assumes the item view's layout params are MarginLayoutParams; any other kind
        // throws ClassCastException.
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) holder.itemView.getLayoutParams();
        params.topMargin = topMargin;
    }

    /**
     * Maps each view type to one holder class; TYPE_DETAIL_MOMENT and TYPE_FORWARD_DELETED both
     * get LinkViewHolder. Any type not listed, such as -10000, returns null.
     */
    private RecyclerView.ViewHolder createHolder(ViewGroup viewGroup, int childViewType) {
        switch (childViewType) {
            case TYPE_TEXT_CONTENT:
                return TextBubbleHolder.create(viewGroup);
            case TYPE_IMAGE_CONTENT:
                return FormattedTextHolder.create(viewGroup);
            case TYPE_LINK_MOMENT:
                return PlaceholderHolder2.create(viewGroup);
            case TYPE_TEXT_MOMENT:
                return MomentImagesHolder2.create(viewGroup);
            case TYPE_MEDIA_MOMENT:
                return VideoMomentHolder.create(viewGroup);
            case TYPE_DETAIL_MOMENT:
                return LinkViewHolder.create(viewGroup);
            case TYPE_IMAGE_MOMENT:
                return MomentForwardHolder2.create(viewGroup);
            case TYPE_FORWARD_TEXT:
                return ForwardListViewHolder.create(viewGroup);
            case TYPE_FORWARD_VIDEO:
                return StickerPanelHolder.create(viewGroup);
            case TYPE_FORWARD_DELETED:
                return LinkViewHolder.create(viewGroup);
            case TYPE_FORWARD_LINK:
                return SimpleMessageHolder.create(viewGroup);
        }
        return null;
    }

    /**
     * Picks the holder for a forwarded moment by the forwarded item's type; null means the
     * forwarded item is gone.
     */
    private int forwardViewType(MomentForwardParser parser) {
        if (parser == null)
            return TYPE_FORWARD_DELETED;
        switch (parser.getType()) {
            case 0: {
                return TYPE_IMAGE_MOMENT;
            }
            case 1: {
                return TYPE_FORWARD_TEXT;
            }
            case 2: {
                return TYPE_FORWARD_DELETED;
            }
            case 3: {
                return TYPE_FORWARD_LINK;
            }
            case 4: {
                return TYPE_FORWARD_VIDEO;
            }
        }
        // A forwarded type outside 0 to 4 falls through to -10000, which createHolder does not
        // list.
        return -10000;
    }

    /**
     * Chooses the type for a moment reference from its detail's type; the id must be in the
     * details map, because a missing entry throws NullPointerException at getType, a case the
     * suppression hides from the IDE inspection.
     */
    @SuppressWarnings("ConstantConditions")
    private int contentViewType(MessageRef object) {
        final long momentDetailId = object.getId();
        MomentDetailParser momentDetail = dataSource.getMomentDetails().get(momentDetailId);
        switch (momentDetail.getType()) {
            case 0: {
                return TYPE_LINK_MOMENT;
            }
            case 1: {
                return TYPE_TEXT_MOMENT;
            }
            // Type 2 is a forward: the view type depends on the forwarded item, resolved with
            // the same two-map lookup as bindItem so both agree.
            case 2: {
                MomentContentParser content = momentDetail.getContent();
                MomentForwardParser forward = dataSource.getMomentForwards().get(content.getTime());
                if (forward == null) {
                    forward = dataSource.getMomentDetails().get(content.getTime());
                }
                // For example, a type 2 moment whose forwarded item has type 4 gives
                // TYPE_FORWARD_VIDEO (100009), and one whose forwarded id is in neither map gives
                // TYPE_FORWARD_DELETED.
                return forwardViewType(forward);
            }
            case 3: {
                return TYPE_DETAIL_MOMENT;
            }
            case 4: {
                return TYPE_MEDIA_MOMENT;
            }
        }
        return -10000;
    }

    /**
     * Entry types 0 and 1 map directly to their types, type 2 defers to the referenced moment's
     * detail, and anything else yields -10000.
     */
    private int resolveViewType(int childPosition) {
        TimelineItem item = dataSource.getList().get(childPosition);
        switch (item.getType()) {
            case 0: {
                return TYPE_TEXT_CONTENT;
            }
            case 1: {
                return TYPE_IMAGE_CONTENT;
            }
            case 2: {
                return contentViewType((MessageRef) item.getContent());
            }
        }
        return -10000;
    }

    public void setTabBarView(TimelineTabBarView tabBarView) {
        this.tabBarView = tabBarView;
    }

    public void setRequest(TimelineRequest request) {
        this.request = request;
    }

    public void setActionListener(MomentDetailListener.MomentActionListener actionListener) {
        this.actionListener = actionListener;
    }

    /**
     * Replaces data and scene together; nothing here notifies the adapter, so callers must trigger
     * the refresh themselves.
     */
    public void setDataSource(TimelineParser dataSource, MomentActionManager.Scene manager) {
        this.dataSource = dataSource;
        this.sessionManager = manager;
    }

    public void setTopMargin(int topMargin) {
        this.topMargin = topMargin;
    }

    /**
     * Calls release() on the moment detail that a recycled moment holder reports, skipping null;
     * other holder kinds are left alone.
     */
    @Override
    public void onViewRecycled(@NonNull RecyclerView.ViewHolder holder) {
        if (holder instanceof BaseViewHolder) {
            MomentForwardParser momentActor = ((BaseViewHolder) holder).getMomentDetail();
            if (momentActor != null) {
                momentActor.release();
            }
        }
    }

    @Override
    public void onBindChild(@NonNull RecyclerView.ViewHolder holder, int groupPosition, int childPosition) {
        // In group 0 only a TabBarHolder is bound; any other holder there is left as created.
        if (groupPosition == 0) {
            if (holder instanceof TabBarHolder) {
                ((TabBarHolder) holder).bindTabBar(tabBarView);
            }
        } else if (groupPosition == 1) {
            bindItem(holder, childPosition);
        }
    }

    @Override
    public int getChildViewType(int groupPosition, int childPosition) {
        // Group 0 is always the tab bar and group 1 the timeline; any other group returns -1.
        if (groupPosition == 0) {
            return TYPE_TAB_BAR;
        }
        if (groupPosition == 1) {
            return resolveViewType(childPosition);
        }
        return -1;
    }

    @Override
    public int getSectionCount() {
        return 2;
    }

    @Override
    public RecyclerView.ViewHolder onCreateDataViewHolder(ViewGroup viewGroup, int childViewType) {
        // The tab bar cell is a FrameLayout 40dp wide, converted to pixels against the application
        // context, and MATCH_PARENT (-1) tall; bindTabBar fills it later.
        if (childViewType == TYPE_TAB_BAR) {
            FrameLayout frameLayout = new FrameLayout(viewGroup.getContext());
            frameLayout.setLayoutParams(new ViewGroup.LayoutParams(DensityUtils.dpToPx(ZugaIM.getInstance(), 40.0F), -1));
            return new TabBarHolder(frameLayout);
        } else {
            RecyclerView.ViewHolder holder = createHolder(viewGroup, childViewType);
            // Moment and formatted text holders get the shared background; a null holder from an
            // unlisted type fails both checks and is returned as null.
            if (holder instanceof BaseViewHolder || holder instanceof FormattedTextHolder) {
                //增加背景色
                holder.itemView.setBackgroundResource(R.drawable.L6);
            }
            return holder;
        }
    }

    @Override
    public int getSectionChildCount(int groupPosition) {
        if (groupPosition == 0) {
            return 1;
        }
        if (groupPosition == 1) {
            // Before setDataSource, or with a null list, group 1 has no children, so bindItem
            // never runs without data.
            if (dataSource == null) return 0;
            else if (dataSource.getList() == null) return 0;
            return dataSource.getList().size();
        }
        return 0;
    }

    /**
     * Returns the timeline entry at a group 1 position, or null for other groups, missing data, or
     * a position at or past the end of the list.
     */
    public Object getItem(int groupPosition, int childPosition) {
        if (groupPosition == 1) {
            if (dataSource != null && dataSource.getList() != null && dataSource.getList().size() > childPosition) {
                return dataSource.getList().get(childPosition);
            }
        }
        return null;
    }

    public TimelineRequest getRequest() {
        return request;
    }

    /**
     * Hosts the shared tab bar's shadow view inside the group 0 FrameLayout.
     */
    public static class TabBarHolder extends RecyclerView.ViewHolder {
        public TabBarHolder(View itemView) {
            super(itemView);
        }

        public void bindTabBar(TimelineTabBarView tabBarView) {
            // Resets any animation on the tab bar before its shadow view is reattached.
            Animation animation = tabBarView.getAnimation();
            if (animation != null) animation.reset();
            FrameLayout rootView = (FrameLayout) this.itemView;
            rootView.removeAllViews();
            // 共享的阴影视图先从原来的父容器中移除
            ViewParent parent = tabBarView.getShadowView().getParent();
            // An Android View can have only one parent, so addView below would throw
            // IllegalStateException while the shadow view is still attached elsewhere, for example
            // to a holder bound earlier.
            if (parent != null) {
                ((ViewGroup) parent).removeView(tabBarView.getShadowView());
            }
            // Wrap-content width and match-parent height, so the shadow fills the cell's height.
            rootView.addView(tabBarView.getShadowView(), new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
    }
}
