/*
 * Builds a flat list of ListItem rows for a contact picker from local stores, and inflates and
 * binds its rows through the createOtherViewHolder and onBindOtherViewHolder overrides. The
 * constructor copies its options into fields and then calls buildItems once. buildItems appends
 * rows in this order: an optional group-entry row, a chats header with recent chats, then friends
 * sorted by first character with a separator before each new index glyph. It then marks selected
 * rows and notifies the view. A click on a bound row goes through notifyItemClick to the inherited
 * listener with the row's type and its bind-time position.
 */
package com.solranor.im.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.solranor.im.R;
import com.solranor.im.components.BorderViewGroup;
import com.solranor.im.components.GroupProfileView;
import com.solranor.im.components.HorizontalIndexBar;
import com.solranor.im.helper.AccountNameCache;
import com.solranor.im.helper.image.ImageLoader;
import com.solranor.im.model.AccountSimple;
import com.solranor.im.model.Blocks;
import com.solranor.im.model.Chat;
import com.solranor.im.model.Friend;
import com.solranor.im.model.Group;
import com.solranor.im.parser.ListItem;
import com.solranor.im.utils.CharUtils;
import com.solranor.im.utils.DensityUtils;
import com.solranor.im.utils.Logger;
import com.solranor.im.utils.ResourceUtils;
import com.solranor.widgets.VerticalTextView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 联系人列表适配器。
 */
public class ContactAdapter extends MessageListAdapter {
    private static final Logger LOG2 = new Logger(ContactAdapter.class);

    // 私有区字符码
    private final int glyphCode;
    private final int altGlyphCode;

    /**
     * Indent applied to the group-entry row and to every chat and contact row, read once from
     * dimen X.
     */
    private final int avatarSize;

    // 是否显示群组数据
    private boolean showGroups;
    // 不显示聊天数据
    private boolean hideChats;
    // 是否包含陌生人
    private boolean includeStrangers;


    private String allLabel;
    private String groupsLabel;

    /**
     * Ids to pre-mark as selected; stays null when the constructor gets null, which isSelected
     * treats as nothing selected.
     */
    private long[] selectedIds;

    /**
     * 构造函数。
     * @param fragment 所在的Fragment。
     * @param showGroups 是否显示群组数据？
     * @param hideChats 是否不显示聊天数据？
     * @param includeStrangers 是否包含陌生人？
     * @param excludedIds 不显示的联系人id列表。
     * @param selectedIds 当前已选中的id列表。
     */
    public ContactAdapter(Fragment fragment, boolean showGroups, boolean hideChats, boolean includeStrangers,
                          long[] excludedIds, long[] selectedIds) {
        this.glyphCode = 57956;
        this.altGlyphCode = 58191;
        this.avatarSize = ResourceUtils.getDimen(R.dimen.X);
        this.fragment = fragment;
        this.allLabel = fragment.getString(R.string.P6);
        this.groupsLabel = fragment.getString(R.string.O6);
        this.showGroups = showGroups;
        this.hideChats = hideChats;
        this.includeStrangers = includeStrangers;
        // Copied into a list so buildItems can test membership with contains; a null array just
        // means no exclusions.
        this.excludedIds = new ArrayList<>();
        if (excludedIds != null) {
            for (long id : excludedIds) {
                this.excludedIds.add(id);
            }
        }
        if (selectedIds != null) {
            this.selectedIds = selectedIds;
        }
        // Runs last because it reads showGroups, hideChats, includeStrangers, the labels,
        // excludedIds and selectedIds, all of which must be assigned above first.
        buildItems(fragment);
    }

    private Fragment fragment;
    private ArrayList<Long> excludedIds;

    private void buildItems(Fragment fragment) {
        // Account ids from the block list, used below to drop friends from the contact section.
        List<Long> blockedLongs = new ArrayList<Long>();
        for(Blocks blocks: Blocks.getList()) {
            blockedLongs.add(blocks.getAccountID());
        }

        // 分组
        if(showGroups) {
            // Single entry row tagged GROUP_KIND and labelled with allLabel, added first so it
            // sits above every chat and contact.
            ListItem item = new ListItem();
            item.setType(0);
            item.setPadding(0);
            item.setIconDrawableId(R.drawable.re);
            item.setLabel(allLabel);
            item.setTag(ItemKind.GROUP_KIND);
            item.setIndent(avatarSize);
            item.setIconSize(ResourceUtils.getDimen(R.dimen.G));
            items.add(item);
        }

        // 最近会话
        if (!hideChats) {
            // The chats header is added only when the chat list is non-empty, and is removed again
            // if every chat is later skipped.
            List<Chat> chats = Chat.getList();
            // Position the chats header will take, remembered so it can be removed below; for
            // example, with the group entry already added it is 1.
            int headerIndex = items.size();
            if (chats.size() != 0) {
                ListItem item = new ListItem();
                item.setSeparatorText(groupsLabel);
                item.setPadding(0);
                // The header gets id -1 and type 3, the same separator type used for the index
                // rows further down.
                item.setId(-1L);
                item.setType(3);
                item.setWidth(ResourceUtils.getDimen(R.dimen.G));
                items.add(item);
            }
            // Counts kept chat rows only, since skipped chats never reach the increment; it drives
            // both the icon-size rule and the header removal.
            int i = 0;
            for (Chat chat : chats) {
                ListItem item = new ListItem();
                long accountID = chat.getSessionValue();
                item.setId(accountID);
                item.setType(0);
                // Session type 1 is a one-to-one chat keyed by the account id; without
                // includeStrangers it is kept only when a Friend record exists for that id.
                if (chat.getSessionType() == 1) {
                    if(!includeStrangers) {
                        if (Friend.find(accountID) == null) {
                            continue;
                        }
                    }
                    item.setLabel(AccountNameCache.getInstance().getName(accountID));
                    // A single chat without a stored AccountSimple record shows without an icon.
                    AccountSimple accountSimple = AccountSimple.find(accountID);
                    item.setIconUrl(accountSimple == null ? null : accountSimple.getProfile());
                    item.setTag(ItemKind.PERSONAL_ACCOUNT);
                } else {
                    // Any other session is kept only if it is type 2, groups are enabled and its
                    // Group record is found; everything else is skipped.
                    if(chat.getSessionType() != 2 || !showGroups) {
                        continue;
                    }
                    Group group = Group.find(accountID);
                    if(group == null){
                        continue;
                    }
                    // A group with no name falls back to the fixed string Q7.
                    if (group.getName() == null) {
                        item.setLabel(fragment.getString(R.string.Q7));
                    } else {
                        item.setLabel(group.getName());
                    }
                    item.setIconUrl(group.getProfilesString());
                    // Group rows use type 4 and carry the group's profiles string as their icon
                    // url.
                    item.setType(4);
                    item.setTag(ItemKind.GROUP_ACCOUNT);
                }
                item.setPadding(0);
                // The first kept chat row keeps its default icon size; every later one gets dimen
                // F.
                if (i > 0) {
                    item.setIconSize(ResourceUtils.getDimen(R.dimen.F));
                }
                item.setIndent(avatarSize);
                items.add(item);
                i++;
            }
            // Example: three chats that are all strangers with includeStrangers off leave i at 0,
            // so the header at headerIndex is taken out again.
            if (i == 0 && chats.size() != 0) {
                items.remove(headerIndex);
            }
        }

        // 联系人
        ArrayList<AccountSimple> sorted = new ArrayList<AccountSimple>();
        // A friend is listed only if it has an AccountSimple record, is not blocked and is not
        // excluded. Its nickname is overwritten with the cached display name, so the sort uses the
        // name that is shown.
        for(Friend friend : Friend.getList()) {
            long accountID = friend.getAccountID();
            AccountSimple accountSimple = AccountSimple.find(accountID);
            if(accountSimple == null) {
                continue;
            }
            if(blockedLongs.contains(accountSimple.getAccountID())) {
                continue;
            }
            if(excludedIds.contains(accountID)) {
                continue;
            }
            accountSimple.setNickName(AccountNameCache.getInstance().getName(friend.getAccountID()));
            sorted.add(accountSimple);
        }
        // 按首字符排序联系人
        Collections.sort(sorted, (o1, o2) -> {
            // Orders contacts by the first code point of each nickname through
            // CharUtils.compareInRange; every name must be non-empty because codePointAt(0) is
            // taken.
            return CharUtils.compareInRange(o1.getNickName().codePointAt(0), o2.getNickName().codePointAt(0));
        });

        String lastCategory = "";
        for(AccountSimple contact : sorted) {
            String name = AccountNameCache.getInstance().getName(contact.getAccountID());
            // The row's index glyph comes from the first code point of the display name, read
            // again from the cache.
            String category = HorizontalIndexBar.glyphForCode(name.codePointAt(0));

            ListItem item = new ListItem();
            item.setId(contact.getAccountID());
            item.setIconUrl(contact.getProfile());
            item.setTimestamp(0L);
            item.setLabel(name);
            // 条目类型取决于是否隐藏聊天数据
            if (hideChats) {
                item.setType(2);
            } else {
                item.setType(0);
            }
            item.setTag(ItemKind.PERSONAL_ACCOUNT);
            item.setIconSize(ResourceUtils.getDimen(R.dimen.F));
            item.setIndent(avatarSize);
            item.setPadding(0);
            // 首字符分类变化时插入分隔条目
            if (!category.equals(lastCategory)) {
                // A separator with id 0 and type 3 is inserted whenever this contact's glyph
                // differs from the previous one, and the first contact under it gets icon size 0.
                // Example: glyphs A, A, B give separator A, contact (size 0), contact (size F),
                // separator B, contact (size 0).
                ListItem group = new ListItem();
                group.setSeparatorText(category);
                group.setId(0L);
                group.setType(3);
                group.setWidth(ResourceUtils.getDimen(R.dimen.G));
                group.setPadding(0);
                item.setIconSize(0);
                items.add(group);
                lastCategory = category;
            }
            items.add(item);
        }
        // Only the last row, whatever its kind, gets the extra icon padding from dimen G.
        if(!items.isEmpty()) {
            items.get(items.size() - 1).setIconPadding(ResourceUtils.getDimen(R.dimen.G));
        }

        // Selection is applied to every row, headers included, by matching the row's id against
        // selectedIds.
        for (ListItem item : items) {
            item.setSelected(isSelected(item.getId()));
        }
        notifyDataSetChanged();
    }

    /**
     * Linear scan over selectedIds on each call, so the final pass costs the number of rows times
     * the number of selected ids.
     */
    private boolean isSelected(long id){
        if(selectedIds == null) return false;
        for(long selectedId: selectedIds) {
            if(selectedId == id) {
                return true;
            }
        }
        return false;
    }

    /**
     * Passes the row's numeric type, not its ItemKind tag, as the listener's second argument.
     */
    private void notifyItemClick(ListItem item, int position, View itemView) {
        if(onItemClickListener != null) {
            onItemClickListener.onItemClick(itemView, item.getType(), position);
        }
    }

    @Override
    protected RecyclerView.ViewHolder createOtherViewHolder(int viewType,  ViewGroup parent) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        // Every row reaching this path uses layout l2, whatever the viewType.
        View view = inflater.inflate(R.layout.l2, parent, false);
        return new RecyclerView.ViewHolder(view) {
        };

    }

    @Override
    protected void onBindOtherViewHolder(RecyclerView.ViewHolder holder, int position) {
        ListItem item = getItem(position);
        
        GroupProfileView groupProfileView = holder.itemView.findViewById(R.id.h7);

        // The group avatar is forced to 28 dp square on each bind, then filled from the row's icon
        // url with the fragment-scoped loader.
        groupProfileView.getLayoutParams().width = DensityUtils.dp2px(fragment.requireContext(), 28.0F);
        groupProfileView.getLayoutParams().height = DensityUtils.dp2px(fragment.requireContext(), 28.0F);
        groupProfileView.setImages(item.getIconUrl(),true, ImageLoader.withFragment(fragment));
        if(holder.itemView instanceof BorderViewGroup) {
            ((BorderViewGroup) holder.itemView).setCornerRadii(item.getBorderLeft(), item.getBorderTop(), item.getBorderRight(), item.getBorderBottom());
        }
        // Sets 10 dp padding on all sides of the c5 container, which is also the click target
        // below.
        int padding = DensityUtils.dp2px(fragment.requireContext(), 10.0F);
        holder.itemView.findViewById(R.id.c5).setPadding(padding,padding,padding,padding);

        ViewGroup.LayoutParams layoutParams = holder.itemView.getLayoutParams();
        // Margins from the item are copied only when the parent's LayoutParams support margins;
        // otherwise they are ignored.
        if(layoutParams instanceof ViewGroup.MarginLayoutParams) {
            ((ViewGroup.MarginLayoutParams) layoutParams).leftMargin = item.getMarginLeft();
            ((ViewGroup.MarginLayoutParams) layoutParams).rightMargin = item.getMarginRight();
            ((ViewGroup.MarginLayoutParams) layoutParams).topMargin = item.getMarginTop();
            ((ViewGroup.MarginLayoutParams) layoutParams).bottomMargin = item.getMarginBottom();
        }

        VerticalTextView nameView = holder.itemView.findViewById(R.id.g7);

        nameView.setText(item.getLabel());

        // The lambda captures the bind-time position, so a row that moves without being rebound
        // reports its old position.
        holder.itemView.findViewById(R.id.c5).setOnClickListener(v -> {
            notifyItemClick(item, position, v);
        });
    }

    /**
     * Values stored in ListItem tags to tell account rows, group rows and entry rows apart.
     */
    public enum ItemKind {
        PERSONAL_ACCOUNT,
        GROUP_ACCOUNT,
        GROUP_KIND,
        PLATFORM_KIND,
    }
}
