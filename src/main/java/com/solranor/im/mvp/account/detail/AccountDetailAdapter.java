/*
 * Feeds a two-section grouped list for an account's page. Section 0 has two rows: a header bound
 * to the AccountDetail and a tab bar that shows moment counts per type. Section 1 has one row per
 * timeline item in momentData. getChildViewType picks each row's type from the referenced moment
 * detail, and for forwards from the forwarded item; onCreateDataViewHolder maps types to holders,
 * and onBindChild binds them. None of the setters notifies, so callers set data and then call one
 * of the notify methods. The footer state goes through the GroupedAdapter calls showLoading,
 * showEnd and resetFooter.
 */
package com.solranor.im.mvp.account.detail;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.solranor.im.R;
import com.solranor.im.holders.MomentEmptyHolder;
import com.solranor.im.holders.FileHolder;
import com.solranor.im.holders.MomentImagesHolder;
import com.solranor.im.holders.MomentLinkHolder;
import com.solranor.im.holders.MomentVideoHolder;
import com.solranor.im.holders.MomentViewHolder;
import com.solranor.im.holders.PlainHolder;
import com.solranor.im.holders.SimpleHolder;
import com.solranor.im.holders.StaticHolder;
import com.solranor.im.holders.TabBarHolder;
import com.solranor.im.manager.MomentActionManager;
import com.solranor.im.mvp.base.adapter.GroupedAdapter;
import com.solranor.im.mvp.bean.parser.CustomLocationParser;
import com.solranor.im.mvp.bean.parser.MessageRef;
import com.solranor.im.mvp.bean.parser.MomentContentParser;
import com.solranor.im.mvp.bean.parser.MomentDetailParser;
import com.solranor.im.mvp.bean.parser.MomentForwardParser;
import com.solranor.im.mvp.bean.parser.TimelineItem;
import com.solranor.im.mvp.bean.parser.TimelineParser;
import com.solranor.im.parser.TypeCountParser;
import com.solranor.im.utils.DebugUtils;
import com.solranor.im.utils.ViewUtils2;

import java.util.List;

public class AccountDetailAdapter extends GroupedAdapter {

    private static final int TYPE_HEADER = 0;
    /**
     * Shares the value 1 with TYPE_MOMENT, so a view type of 1 is handled as TYPE_MOMENT in every
     * switch here.
     */
    public static final int TYPE_LOADING = 1;
    private static final int TYPE_MOMENT = 1;
    private static final int TYPE_PHOTO = 2;
    private static final int TYPE_VIDEO = 3;
    private static final int TYPE_LINK = 4;
    /**
     * Creates a FollowSectionHolder wired to followCallback.
     */
    private static final int TYPE_ACTION = 6;
    private static final int TYPE_DETAIL = 7;
    private static final int TYPE_FORWARD_TEXT = 10;
    private static final int TYPE_FORWARD_VIDEO = 11;
    private static final int TYPE_FORWARD_PHOTO = 12;
    private static final int TYPE_FORWARD_LINK = 13;
    private static final int TYPE_FORWARD_DELETED = 14;
    /**
     * The tab the tab bar selects again on each bind, but only when statistics are set.
     */
    private int selectedIndex = 0;
    /**
     * Counts per moment type for the tab labels; while this is null, binding leaves the labels and
     * the selection untouched.
     */
    private List<TypeCountParser> statistics;
    private FollowSectionHolder.SectionClickListener followCallback;
    private MomentViewHolder.MomentItemListener momentCallback;
    /**
     * Handed to the header holder when it is created.
     */
    private AccountDetailHolder.Listener forwardCallback;
    private TabBarHolder.TabSelectListener photoCallback;

    // data
    private TimelineParser momentData;
    private AccountDetail detail;

    /**
     * Passed to every moment holder's bind.
     */
    private final Fragment fragment;
    private final boolean isSelf;

    /**
     * isOwner is stored as isSelf and passed to the header on each bind.
     */
    public AccountDetailAdapter(@NonNull Fragment fragment, boolean isOwner, AccountDetailHolder.Listener callback) {
        super();
        this.fragment = fragment;
        this.isSelf = isOwner;
        this.forwardCallback = callback;
    }

    @Override
    public int getSectionCount() {
        return 2;
    }

    @Override
    public int getSectionChildCount(int section) {
        // Section 0 always has two rows; section 1 has 0 rows until setMomentData supplies a
        // parser with a non-null list.
        if (section == 0){
            return 2; // header and tab bar
        }else {
            if (momentData == null) {
                return 0;
            } else {
                if (momentData.getList() == null) {
                    return 0;
                } else {
                    return momentData.getList().size();
                }
            }
        }
    }

    /**
     * The view type of a child; onBindChild switches on it too.
     */
    @Override
    public int getChildViewType(int section, int position) {
        if (section == 0) {
            if (position == 0) {
                return TYPE_HEADER;
            } else {
                return TYPE_DETAIL;
            }
        } else {
            int itemViewType;
            // An item that does not wrap a MessageRef with an existing moment detail gets the plain
            // moment type, and onBindChild guards these cases.
            TimelineItem timelineItem = momentData.getList().get(position);
            if (!(timelineItem.getContent() instanceof MessageRef)) {
                return TYPE_MOMENT;
            }
            MessageRef messageRef = (MessageRef) timelineItem.getContent();
            // Moment details are looked up by the reference's id; a missing entry falls back to
            // the plain moment type.
            MomentDetailParser momentDetail = momentData.getMomentDetails().get(
                    messageRef.getId()
            );
            if (momentDetail == null) {
                return TYPE_MOMENT;
            }
            // The moment's kind ("t"): 0 text, 1 images, 2 forward, 3 webpage, 4 video, the same
            // kinds the tab bar counts.
            switch (momentDetail.getType()) {
                case 1:
                    itemViewType = TYPE_PHOTO;
                    break;
                case 3:
                    itemViewType = TYPE_LINK;
                    break;
                case 2:
                    // For a forward, the content's time value serves as the key of the forwarded
                    // item: it is looked up first among the forwards, then among the details. The
                    // fallback assignment compiles because a MomentDetailParser is assignable to
                    // MomentForwardParser.
                    MomentContentParser momentContent = momentDetail
                            .getContent();
                    MomentForwardParser forward = momentData.getMomentForwards()
                            .get(momentContent.getTime());
                    if (forward == null) {
                        // 找不到普通转发, 尝试从关联的动态中找
                        forward = momentData.getMomentDetails().get(momentContent.getTime());
                    }
                    itemViewType = forwardViewType(forward);
                    break;
                case 0:
                    itemViewType = TYPE_MOMENT;
                    break;
                case 4:
                    itemViewType = TYPE_VIDEO;
                    break;
                default:
                    // An unknown moment type maps to -10000, and onCreateDataViewHolder returns
                    // null for it.
                    itemViewType = -10000;
                    break;
            }
            return itemViewType;
        }
    }

    /**
     * A null forward means the forwarded item is gone; such rows get the link holder's no-link card.
     */
    private int forwardViewType(MomentForwardParser forward) {
        if (forward == null) {
            return TYPE_FORWARD_DELETED;
        }
        // A forwarded item of kind 2, itself a forward, gets the deleted card too, so a chain of
        // forwards is shown one level deep with MomentLinkHolder.
        switch (forward.getType()) {
            case 0:
                return TYPE_FORWARD_TEXT;
            case 3:
                return TYPE_FORWARD_LINK;
            case 1:
                return TYPE_FORWARD_PHOTO;
            case 2:
                return TYPE_FORWARD_DELETED;
            case 4:
                return TYPE_FORWARD_VIDEO;
        }
        // Unknown forwarded kinds get -10000, the same marker as unknown moment types.
        return -10000;
    }

    /**
     * The header, follow section and tab bar are returned as built. Every other holder gets the H6
     * drawable background first. For -10000 and any other unmatched type, the result is null.
     */
    @Override
    public RecyclerView.ViewHolder onCreateDataViewHolder(ViewGroup parent, int viewType) {

        RecyclerView.ViewHolder holder;
        switch (viewType) {
            case TYPE_HEADER:
                AccountDetailHolder header = AccountDetailHolder.create(parent, forwardCallback);
                // followCallback is read when the click happens, so a callback set after the
                // holder was created still takes effect.
                header.binding.rowOne.getRoot().setOnClickListener(this::onFollowersClick);
                header.binding.rowTwo.getRoot().setOnClickListener(this::onFollowingClick);
                return header;

            case TYPE_LINK:
            case TYPE_FORWARD_DELETED:
                holder = MomentLinkHolder.create(parent);
                break;
            case TYPE_PHOTO:
                holder = MomentImagesHolder.create(parent);
                break;
            case TYPE_VIDEO:
                holder = MomentVideoHolder.create(parent);
                break;
            case TYPE_MOMENT:
                holder = MomentEmptyHolder.create(parent);
                break;
            case TYPE_ACTION:
                FollowSectionHolder action = FollowSectionHolder.create(parent);
                action.setListener(followCallback);
                return action;
            case TYPE_DETAIL:
                return new TabBarHolder(parent);
            case TYPE_FORWARD_TEXT:
                // a forwarded text moment: the forward card with a text content area
                holder = FileHolder.create(parent);
                break;
            case TYPE_FORWARD_LINK:
                holder = SimpleHolder.create(parent);
                break;
            case TYPE_FORWARD_PHOTO:
                holder = PlainHolder.create(parent);
                break;
            case TYPE_FORWARD_VIDEO:
                holder = StaticHolder.create(parent);
                break;
            default:
                return null;
        }
        holder.itemView.setBackgroundResource(R.drawable.H6);
        return holder;
    }

    private void onFollowersClick(View v) {
        if (followCallback != null) {
            followCallback.onFollowerSectionClick();
        }
    }

    private void onFollowingClick(View v) {
        if (followCallback != null) {
            followCallback.onFollowingSectionClick();
        }
    }


    /**
     * Recomputes the view type so that it agrees with the holder created for this row.
     */
    @Override
    public void onBindChild(@NonNull RecyclerView.ViewHolder holder, int section, int position) {

        switch (getChildViewType(section, position)) {
            case TYPE_HEADER: {
                AccountDetailHolder header = (AccountDetailHolder) holder;
                header.bind(detail, isSelf);
            } break;
            case TYPE_DETAIL: {
                TabBarHolder tabbar = (TabBarHolder) holder;
                tabbar.setOnTabSelectedListener(photoCallback);
                // The inner switch maps tab index to moment type: tab 0 to 0 (text), tab 1 to 1
                // (images), tab 2 to 4 (video) and tab 3 to 3 (link). Tabs past index 3 never
                // match, so their labels are hidden. Example: statistics [{1,5},{4,0}] gives tab 1
                // the label "5", while tab 2 (count 0) and tabs 0 and 3 (absent) are hidden.
                if (statistics != null) {
                    int size = tabbar.tabs.size();
                    for (int i = 0; i < size; i++) {
                        TabBarHolder.TabItem tabItem = tabbar.tabs.get(i);
                        TypeCountParser result = null;
                        for (int j = 0; j < statistics.size(); j++) {
                            TypeCountParser count = statistics.get(j);
                            boolean found = false;
                            switch (i) {
                                case 0:
                                    found = count.getType() == 0;
                                    break;
                                case 1:
                                    found = count.getType() == 1;
                                    break;
                                case 2:
                                    found = count.getType() == 4;
                                    break;
                                case 3:
                                    found = count.getType() == 3;
                                    break;
                            }
                            if (found) {
                                result = count;
                                break;
                            }
                        }
                        if (result == null) {
                            ViewUtils2.setVisibility(tabItem.labelView, View.GONE);
                        } else {
                            tabItem.labelView.setText(String.valueOf(result.getCount()));
                            ViewUtils2.setVisibility(tabItem.labelView, (result.getCount() > 0) ? View.VISIBLE: View.GONE);
                        }
                    }
                    tabbar.selectTab(selectedIndex);
                }
            } break;
        }

        // Every section 1 holder is cast to MomentViewHolder, so each holder class used for moment
        // types must extend it.
        if (section == 1) {

            final MomentViewHolder mHolder = (MomentViewHolder) holder;
            mHolder.setListener(momentCallback);

            final TimelineItem timelineItem = momentData.getList().get(position);
            final Object content = timelineItem.getContent();

            // Debuggable builds throw on content that is not a MessageRef. Other builds return,
            // leaving the holder with only its listener set.
            if (!(content instanceof MessageRef)) {
                if (DebugUtils.isAppDebuggable()) {
                    throw new RuntimeException(
                            content+" is not instance of "+MessageRef.class.getSimpleName()
                    );
                }
                return;
            }

            final MessageRef messageRef = (MessageRef) content;
            final long momentId = messageRef.getId();
            final MomentDetailParser momentDetail = momentData.getMomentDetails().get(momentId);

            if (momentDetail == null) {
             if (DebugUtils.isAppDebuggable()) {
                    throw new RuntimeException("momentDetail is null");
                }
                return;
            }

            // Locations are keyed by the detail's like time.
            final CustomLocationParser location = momentData.getLocations().get(
                    momentDetail.getLikeTime()
            );

            MomentForwardParser forward = null;
            final MomentContentParser content1 = momentDetail.getContent();

            // A content time of 0 means nothing is forwarded, so forward stays null.
            long contentId = content1.getTime();
            if (contentId != 0) {
                //先从关联的转发动态中找，若找不到，就从关联的普通动态中找
                MomentForwardParser miniForward = momentData.getMomentForwards().get(contentId);
                if (miniForward == null) {
                    forward = momentData.getMomentDetails().get(contentId);
                } else {
                    forward = miniForward;
                }
            }

            // Binds in the HOMEPAGE scene with the parent id and description from the reference
            // and the shared accounts map.
            mHolder.bind(MomentActionManager.Scene.HOMEPAGE.INSTANCE, fragment, messageRef.getParentId(),
                    messageRef.getDescription(), momentDetail,
                    momentData.getAccounts(), location, forward);
        }
    }

    @Override
    public void onViewRecycled(@NonNull RecyclerView.ViewHolder holder) {
        if (holder instanceof MomentViewHolder) {
            MomentForwardParser detail = ((MomentViewHolder) holder).getMomentDetail();
            if (detail != null) {
                detail.getId();
            }
        }
    }

    /**
     * This does not notify. getChildViewType and onBindChild index this parser's list directly, so
     * the list must not change before notifyGroupChanged or notifyAllChanged runs.
     */
    public void setMomentData(TimelineParser momentData) {
        this.momentData = momentData;
    }

    public void setDetail(AccountDetail detail) {
        this.detail = detail;
    }

    public void setFollowCallback(FollowSectionHolder.SectionClickListener followCallback) {
        this.followCallback = followCallback;
    }

    public void setMomentCallback(MomentViewHolder.MomentItemListener momentCallback) {
        this.momentCallback = momentCallback;
    }

    public void setPhotoCallback(TabBarHolder.TabSelectListener photoCallback) {
        this.photoCallback = photoCallback;
    }


    /** Redraws every row of a section (0: the header and the tab bar, 1: the moments). */
    public void notifyGroupChanged(int section) {
        int count = getSectionChildCount(section);
        if (count > 0) {
            // Example: with 5 moments, section 1 refreshes 5 items starting at toFlatPosition(1,
            // 0). An empty section sends no notification.
            notifyItemRangeChanged(toFlatPosition(section, 0), count);
        }
    }

    public void notifyAllChanged() {
        notifyDataSetChanged();
    }

    /** The footer shows moments loading (true) or the end of the list (false). */
    public void setMomentsLoading(boolean loading) {
        if (loading) {
            showLoading();
        } else {
            showEnd();
        }
    }

    /**
     * Puts the footer back to its default state so more moments can be requested.
     */
    public void setLoadMoreActive() {
        resetFooter();
    }

    /**
     * Same footer as setMomentsLoading(false) and setEmptyState.
     */
    public void setLoadMoreEnd() {
        showEnd();
    }

    /** No moments: the footer tells the list is empty. */
    public void setEmptyState() {
        showEnd();
    }

    /**
     * Applied the next time the tab bar row is bound, and only if statistics are non-null.
     */
    public void setSelectedIndex(int selectedIndex) {
        this.selectedIndex = selectedIndex;
    }

    /**
     * Like the selected index, this shows up only after the tab bar row is rebound.
     */
    public void setStatistics(List<TypeCountParser> statistics) {
        this.statistics = statistics;
    }
}
