/*
 * Builds the group information screen as a fixed list of rows in its constructor, from the Group,
 * its Chat and the signed-in account. Each row gets one of the public TYPE_ constants as its id.
 * The update methods find a row by that id, change its preview or checked state and redraw the
 * whole list. createOtherViewHolder builds holders only for the two negative header types and
 * returns null for any other. A click on an avatar that has a URL reports 1 with the adapter
 * position.
 */
package com.solranor.im.adapters;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.solranor.horizontalrefreshlayout.OnItemClickListener;
import com.solranor.im.R;
import com.solranor.im.helper.AccountManager;
import com.solranor.im.helper.AccountNameCache;
import com.solranor.im.helper.TimeFormatter;
import com.solranor.im.helper.image.ImageLoader;
import com.solranor.im.model.AccountSimple;
import com.solranor.im.model.Chat;
import com.solranor.im.model.Group;
import com.solranor.im.parser.ListItem;
import com.solranor.im.utils.ResourceUtils;
import com.solranor.widgets.VerticalTextView;

/**
 * 用于显示群信息的Adapter
 */
public class GroupMemberAdapter extends MessageListAdapter {

    /**
     * These are row ids, not view types: each constructor row takes one as its id, and the update
     * methods look rows up by it. The values don't follow screen order; TYPE_TOP is 13 though its
     * row sits between TYPE_CLEAR_HISTORY and TYPE_ALERT.
     */
    public static final int TYPE_AVATAR = 2;
    public static final int TYPE_QR_CODE = 3;
    public static final int TYPE_NOTICE = 4;
    public static final int TYPE_NAME = 5;
    public static final int TYPE_MEMBER_COUNT = 6;
    public static final int TYPE_CREATE_TIME = 7;
    public static final int TYPE_CLEAR_HISTORY = 8;
    public static final int TYPE_TOP = 13;
    public static final int TYPE_ALERT = 9;
    public static final int TYPE_SHOW_NICKNAME = 10;
    public static final int TYPE_NICKNAME = 11;
    public static final int TYPE_QUIT = 12;

    /**
     * These are the view types for the two headers this class builds itself. Every other row in
     * the constructor is given a value of 0 or more.
     */
    private static final int TYPE_AVATAR_HEADER = -1;    //Item为头像, Type为-1
    private static final int TYPE_NOTICE_HEADER = -2;    //Item为公告, Type为-2

    /**
     * It is public, with getAvatarView, so code outside the adapter can reach the avatar image.
     */
    public class AvatarViewHolder extends RecyclerView.ViewHolder {

        ImageView avatarView;
        VerticalTextView nameView;

        AvatarViewHolder(View view) {
            super(view);
            avatarView = view.findViewById(R.id.f3);
            nameView = view.findViewById(R.id.F9);
        }

        public ImageView getAvatarView() {
            return avatarView;
        }

        /**
         * Sets the name, then loads the URL through the CDN-enabled loader, scaled to the avatar
         * view.
         */
        public void bind(String name, String iconUrl) {
            nameView.setText(name);
            ImageLoader.newBuilder().load2(iconUrl).enableCdn().loadIntoViewScaled(avatarView, avatarView);
        }
    }

    private class NoticeViewHolder extends RecyclerView.ViewHolder {
        VerticalTextView titleView;
        VerticalTextView contentView;

        NoticeViewHolder(View view) {
            super(view);
            titleView = view.findViewById(R.id.F9);
            contentView = view.findViewById(R.id.L6);
        }

        public void bind(String title, String content) {
            titleView.setText(title);
            contentView.setText(content);
        }
    }

    /**
     * 构造群信息的Adapter
     * @param context context
     * @param group 群聊
     * @param onItemClickListener 点击事件
     * @param onItemSwitchListener 切换事件
     */
    public GroupMemberAdapter(Context context, Group group, OnItemClickListener onItemClickListener,
                              OnItemSwitchListener onItemSwitchListener) {
        super();
        // Listeners go into the base adapter's fields before any row is added.
        setOnItemClickListener(onItemClickListener);
        setSwitchListener(onItemSwitchListener);
        ListItem memberAvatarItem = new ListItem(9);
        memberAvatarItem.setIconSize(ResourceUtils.getDimen(R.dimen.G));
        // The creator's AccountSimple supplies both the avatar URL and the account id used to read
        // the display name from AccountNameCache.
        AccountSimple accountSimple = AccountSimple.find(group.getCreater());
        // Id 2 matches TYPE_AVATAR.
        memberAvatarItem.setId(2L);
        memberAvatarItem.setIconUrl(accountSimple.getProfile());
        memberAvatarItem.setLabel(context.getString(R.string.pe));
        memberAvatarItem.setMargins(ResourceUtils.getDimen(R.dimen.a0), 0,
                ResourceUtils.getDimen(R.dimen.a0), 0);
        memberAvatarItem.setPreview(AccountNameCache.getInstance().getName(accountSimple.getAccountID()));
        // Rows appear in the order they are added here.
        addItem(memberAvatarItem);
        ListItem qrcodeItem = new ListItem(0);
        qrcodeItem.setIconSize(ResourceUtils.getDimen(R.dimen.b0));
        qrcodeItem.setId(TYPE_QR_CODE);
        qrcodeItem.setMargins(0, 0, 0, 0);
        qrcodeItem.setIconDrawableId(R.drawable.se);
        qrcodeItem.setLabel(context.getString(R.string.Wa));
        addItem(qrcodeItem);
        ListItem noticeItem = new ListItem(TYPE_NOTICE_HEADER);
        noticeItem.setIconSize(ResourceUtils.getDimen(R.dimen.b0));
        noticeItem.setLabel(context.getString(R.string.P7));
        noticeItem.setId(TYPE_NOTICE);
        // The notice may be empty; binding through NoticeViewHolder hides the content line when
        // the preview is empty.
        noticeItem.setPreview(group.getNotice());
        noticeItem.setMargins(0, ResourceUtils.getDimen(R.dimen.a0),
                0, ResourceUtils.getDimen(R.dimen.a0));
        addItem(noticeItem);
        ListItem nameItem = new ListItem(5);
        nameItem.setIconSize(ResourceUtils.getDimen(R.dimen.G));
        nameItem.setLabel(context.getString(R.string.te));
        nameItem.setId(TYPE_NAME);
        nameItem.setMargins(ResourceUtils.getDimen(R.dimen.a0), 0,
                ResourceUtils.getDimen(R.dimen.a0), 0);
        // A group with no name shows the same fallback string as the group list.
        if (group.getName() == null)
            nameItem.setPreview(context.getString(R.string.Q7));
        else
            nameItem.setPreview(group.getName());
        addItem(nameItem);
        ListItem memberCountItem = new ListItem(5);
        memberCountItem.setIconSize(ResourceUtils.getDimen(R.dimen.b0));
        memberCountItem.setLabel(context.getString(R.string.se));
        memberCountItem.setMargins(0, 0, 0, 0);
        memberCountItem.setId(TYPE_MEMBER_COUNT);
        // Uses the same format string as updateMemberCount, so both show the count the same way.
        memberCountItem.setPreview(context.getString(R.string.re, group.getMemberCount()));
        addItem(memberCountItem);
        ListItem createTimeItem = new ListItem(5);
        createTimeItem.setIconSize(ResourceUtils.getDimen(R.dimen.b0));
        createTimeItem.setLabel(context.getString(R.string.O7));
        createTimeItem.setMargins(0, 0, 0, 0);
        createTimeItem.setId(TYPE_CREATE_TIME);
        createTimeItem.setPreview(TimeFormatter.formatShortDateTime(group.getEstablishTime()));
        addItem(createTimeItem);
        ListItem delRecordItem = new ListItem(6);
        delRecordItem.setIconSize(ResourceUtils.getDimen(R.dimen.b0));
        delRecordItem.setLabel(context.getString(R.string.Tb));
        delRecordItem.setMargins(0, 0, 0, 0);
        delRecordItem.setId(TYPE_CLEAR_HISTORY);
        addItem(delRecordItem);

        //置顶聊天
        Chat chat = Chat.getChat((short)2, group.getGroupID());
        ListItem switchTopItem = new ListItem(1);
        switchTopItem.setIconSize(ResourceUtils.getDimen(R.dimen.b0));
        switchTopItem.setLabel(context.getString(R.string.Rd));
        switchTopItem.setMargins(0, 0, 0, 0);
        // The pinned switch is checked when the chat's top value is above 0.
        switchTopItem.setChecked(chat.getTop() > 0);
        switchTopItem.setId(TYPE_TOP);
        addItem(switchTopItem);

        //弹框通知
        ListItem switchAlertItem = new ListItem(1);
        switchAlertItem.setIconSize(ResourceUtils.getDimen(R.dimen.b0));
        switchAlertItem.setLabel(context.getString(R.string.ve));
        switchAlertItem.setMargins(0, 0, 0, 0);
        // Only a value of exactly 1 turns the switch on; any other value leaves it off.
        switchAlertItem.setChecked(group.getAlert() == 1);
        switchAlertItem.setId(TYPE_ALERT);
        addItem(switchAlertItem);
        ListItem showNicknameItem = new ListItem(1);
        showNicknameItem.setIconSize(ResourceUtils.getDimen(R.dimen.b0));
        showNicknameItem.setLabel(context.getString(R.string.af));
        showNicknameItem.setMargins(0, ResourceUtils.getDimen(R.dimen.a0), 0,
                ResourceUtils.getDimen(R.dimen.a0));
        showNicknameItem.setId(TYPE_SHOW_NICKNAME);
        // Same rule: only 1 counts as on.
        showNicknameItem.setChecked(group.getShowName() == 1);
        addItem(showNicknameItem);
        ListItem nicknameItem = new ListItem(6);
        nicknameItem.setIconSize(ResourceUtils.getDimen(R.dimen.G));
        nicknameItem.setId(TYPE_NICKNAME);
        nicknameItem.setMargins(ResourceUtils.getDimen(R.dimen.a0), 0,
                ResourceUtils.getDimen(R.dimen.a0), 0);
        nicknameItem.setLabel(context.getString(R.string.K6));
        addItem(nicknameItem);
        ListItem quitGroupItem = new ListItem(6);
        quitGroupItem.setIconSize(ResourceUtils.getDimen(R.dimen.b0));
        quitGroupItem.setMargins(0, ResourceUtils.getDimen(R.dimen.a0), 0,
                ResourceUtils.getDimen(R.dimen.a0));
        quitGroupItem.setIconPadding(ResourceUtils.getDimen(R.dimen.G));
        quitGroupItem.setId(TYPE_QUIT);
        // The label depends on whether the signed-in account created the group. If its id equals
        // the creator's, one string is used; any other id picks the other.
        if (group.getCreater() == AccountManager.getInstance().getAccount().getAccountID())
            quitGroupItem.setLabel(context.getString(R.string.oe));
        else
            quitGroupItem.setLabel(context.getString(R.string.we));
        addItem(quitGroupItem);
    }

    /**
     * 头像被点击
     */
    private void onAvatarClicked(RecyclerView.ViewHolder viewHolder, View view) {
        // Reports a fixed 1 as the second argument and the holder's position at click time.
        if (itemClickListener != null) {
            itemClickListener.onItemClick(view, 1, viewHolder.getAdapterPosition());
        }
    }

    @Override
    protected RecyclerView.ViewHolder createOtherViewHolder(int type, ViewGroup parent) {
        // Both header layouts are inflated with attachToRoot false, because RecyclerView attaches
        // rows itself. Any other type gets null.
        if (type == TYPE_AVATAR_HEADER) {
            LayoutInflater inflater = LayoutInflater.from(parent.getContext());
            View view = inflater.inflate(R.layout.n2, parent, false);
            return new AvatarViewHolder(view);
        } else
        if (type ==  TYPE_NOTICE_HEADER) {
            LayoutInflater inflater = LayoutInflater.from(parent.getContext());
            View view = inflater.inflate(R.layout.m2, parent, false);
            return new NoticeViewHolder(view);
        }
        return null;
    }

    /**
     * 清空群公告
     */
    public void clearNotice() {
        // Setting the preview to null makes the notice header hide its content line on the next
        // bind. Like the other update methods, it dereferences the found row, so that row must
        // exist.
        ListItem noticeItem = findItemById(TYPE_NOTICE);
        noticeItem.setPreview(null);
        notifyDataSetChanged();
    }

    /**
     * 修改群名称
     * @param groupName 群组名称
     */
    public void updateGroupName(String groupName) {
        // Changes only the stored preview; the next full redraw shows it.
        ListItem groupNameItem = findItemById(TYPE_NAME);
        groupNameItem.setPreview(groupName); //更新群名称
        notifyDataSetChanged();
    }
    /**
     * 修改群公告
     * @param noticeContent 公告内容
     */
    public void updateNotice(String noticeContent) {
        ListItem noticeItem = findItemById(TYPE_NOTICE);
        noticeItem.setPreview(noticeContent);
        notifyDataSetChanged();
    }

    /**
     * 更新群成员数量
     * @param context context
     * @param memberCount 群成员数量
     */
    public void updateMemberCount(Context context, int memberCount) {
        // Formats with the same string the constructor used for this row, with the count as its
        // argument.
        String memberCountString = context.getString(R.string.re, memberCount);
        ListItem addMemberItem = findItemById(TYPE_MEMBER_COUNT);
        addMemberItem.setPreview(memberCountString);
        notifyDataSetChanged();
    }
    /**
     * 设置显示弹框通知
     * @param enabled 是否设置为true
     */
    public void setAlertEnabled(boolean enabled) {
        // Updates the alert switch row so the next bind shows the new state.
        ListItem item = findItemById(TYPE_ALERT);
        item.setChecked(enabled);
        notifyDataSetChanged();
    }
    /**
     * 绑定头像和公告类型的ViewHolder
     * @param holder ViewHolder
     * @param position 位置
     */
    @Override
    protected void onBindOtherViewHolder(RecyclerView.ViewHolder holder, int position) {
        ListItem item = getItem(position);
        if (holder instanceof AvatarViewHolder) {
            // With a URL, the avatar loads from it and clicks are reported. Without one, the
            // placeholder drawable id is shown and the click listener is removed, so a reused
            // holder doesn't keep an earlier row's listener.
            if (!TextUtils.isEmpty(item.getIconUrl())) {
                AvatarViewHolder avatarHolder = (AvatarViewHolder)holder;
                avatarHolder.bind(item.getLabel(), item.getIconUrl());
                avatarHolder.avatarView.setOnClickListener(view -> onAvatarClicked(holder, view));
            } else {
                AvatarViewHolder avatarHolder = (AvatarViewHolder)holder;
                avatarHolder.nameView.setText(item.getLabel());
                ImageLoader.newBuilder().placeholder(item.getIconDrawableId()).enableCdn()
                        .loadIntoViewScaled(avatarHolder.avatarView, avatarHolder.avatarView);
                avatarHolder.avatarView.setOnClickListener(null);
            }
        } else
        if (holder instanceof NoticeViewHolder) {
            // Visibility is set in both branches because holders are reused. An empty or null
            // preview leaves only the title.
            if (!TextUtils.isEmpty(item.getPreview())) {
                NoticeViewHolder noticeHolder = (NoticeViewHolder)holder;
                noticeHolder.contentView.setVisibility(View.VISIBLE);
                noticeHolder.bind(item.getLabel(), item.getPreview());
            } else {
                NoticeViewHolder noticeHolder = (NoticeViewHolder)holder;
                noticeHolder.contentView.setVisibility(View.GONE);
                noticeHolder.titleView.setText(item.getLabel());
            }
        }
    }
}
