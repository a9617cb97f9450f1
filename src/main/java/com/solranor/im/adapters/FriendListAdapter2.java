/*
 * Builds the flat row list for a friend list: one candidate row carrying an unread summary, then
 * friends grouped under index-glyph header rows, then a footer with the friend count. buildItems
 * fills the inherited items list from Friend, Blocks, AccountSimple and AccountNameCache. refresh
 * re-reads the candidate summary and notifies the view. The constructor registers the adapter with
 * the default EventBus, so text events update the candidate badge until unregister is called.
 * getIndexEntries scans the built rows for header positions to drive the index bar.
 */
package com.solranor.im.adapters;

import android.content.Context;
import android.text.TextUtils;

import com.solranor.im.R;
import com.solranor.im.ZugaIM;
import com.solranor.im.components.HorizontalIndexBar;
import com.solranor.im.helper.NotificationCounter;
import com.solranor.im.helper.AccountNameCache;
import com.solranor.im.model.AccountSimple;
import com.solranor.im.model.Blocks;
import com.solranor.im.model.Friend;
import com.solranor.im.parser.ListItem;
import com.solranor.im.parser.NotificationValue;
import com.solranor.im.events.TextEvent;
import com.solranor.im.utils.ResourceUtils;
import com.solranor.im.utils.CharUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class FriendListAdapter2 extends MessageListAdapter {

    public static final int TYPE_CANDIDATE = -1;
    public static final int TYPE_GROUP = -4;
    public static final int TYPE_FOOTER = -5;
    public static final int TYPE_INDEX = -6;
    public static final int ITEM_TYPE_FRIEND = 13;

    /**
     * Parallel arrays read together in buildItems: entry i gets id sectionIds[i], icon
     * sectionIcons[i] and label sectionLabels[i], so all three must keep the same length.
     */
    private final int[] sectionIds = new int[] {
            TYPE_CANDIDATE
    };

    private final int[] sectionIcons = new int[] {
            R.drawable.oe
    };

    private final int[] sectionLabels = new int[] {
            R.string.je
    };

    private final int requestCodeA = 57956;
    private final int requestCodeB = 58191;

    private String countFormat;
    private String emptyText;

    public FriendListAdapter2(Context context) {

        super();

        // Both strings are read before buildItems because it uses them for the footer label.
        countFormat = context.getString(R.string.le);
        emptyText = context.getString(R.string.Oe);
        buildItems(context);
        // The isRegistered check avoids registering twice, which EventBus rejects with an
        // exception; EventBus keeps a reference to this adapter until unregister is called.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    private void buildItems(Context context) {
        List<Long> hiddenIds = new ArrayList<>();
        List<Long> blockedIds = new ArrayList<>();
        // Blocked account ids are collected first so that friends on the block list can be left
        // out below.
        for (final Blocks block : Blocks.getList()) {
            blockedIds.add(block.getAccountID());
        }

        for (int i = 0; i < sectionIds.length; i++) {
            ListItem item = new ListItem();
            item.setPadding(0);
            // With one entry in sectionIds, this branch and the larger icon size below apply only
            // to the candidate row.
            if (i == 0) {
                // 第一项，四周缩进
                item.setMargins(ResourceUtils.getDimen(R.dimen.a0),
                        ResourceUtils.getDimen(R.dimen.a0),
                        ResourceUtils.getDimen(R.dimen.a0),
                        ResourceUtils.getDimen(R.dimen.a0));
            }
            item.setViewType(0);
            item.setId(sectionIds[i]);
            item.setIconDrawableId(sectionIcons[i]);
            item.setIndent(ResourceUtils.getDimen(R.dimen.X));
            item.setLabel(context.getString(sectionLabels[i]));
            items.add(item);

            // refreshCandidate later replaces this summary by finding the row through its id
            // TYPE_CANDIDATE.
            if (item.getId() == TYPE_CANDIDATE) {
                item.setUnreadInfo(NotificationCounter.getInstance().getTagSummary("friend_candidate"));
            }
            if (i == 0) {
                item.setIconSize(ResourceUtils.getDimen(R.dimen.G));
            } else {
                item.setIconSize(ResourceUtils.getDimen(R.dimen.b0));
            }
        }

        ArrayList<AccountSimple> contacts = new ArrayList<>();
        final List<Friend> friends = Friend.getList();
        for (Friend friend : friends) {
            long accountID = friend.getAccountID();
            // Friends with no AccountSimple record, or with a blocked id, get no row. The nickname
            // is overwritten with the cached display name, so the sort and the group test read the
            // same name that is shown as the label.
            final AccountSimple contact = AccountSimple.find(accountID);
            if (contact != null && !hiddenIds.contains(contact.getAccountID())) {
                if (!blockedIds.contains(contact.getAccountID())) {
                    contact.setNickName(AccountNameCache.getInstance().getName(accountID));
                    contacts.add(contact);
                }
            }
        }

        // 先按照字母表进行排序
        Collections.sort(contacts, (first, second) -> {
            // Only the first code point of each name is passed to CharUtils.compareInRange; an
            // empty or null name is passed as Integer.MAX_VALUE.
            final String n1 = first.getNickName();
            final String n2 = second.getNickName();
            return CharUtils.compareInRange(
                    TextUtils.isEmpty(n1) ? Integer.MAX_VALUE : n1.codePointAt(0),
                    TextUtils.isEmpty(n2) ? Integer.MAX_VALUE : n2.codePointAt(0));
        });

        // Holds the glyph of the most recently added header; a new header is added whenever a
        // contact's glyph differs from it.
        String lastAlphabet = "";

        for (AccountSimple contact : contacts) {
            String name = AccountNameCache.getInstance().getName(contact.getAccountID());

            String alphabet = HorizontalIndexBar.glyphForCode(
                    TextUtils.isEmpty(name) ? Integer.MAX_VALUE : name.codePointAt(0)
            );

            ListItem item = new ListItem();
            item.setId(contact.getAccountID());
            item.setIconUrl(contact.getProfile());
            item.setTimestamp(0);
            item.setLabel(name);

            item.setViewType(0);
            item.setIndent(ResourceUtils.getDimen(R.dimen.X));
            item.setIconSize(ResourceUtils.getDimen(R.dimen.b0));
            item.setPadding(0);

            // A new glyph inserts a header row (view type 3, id 0, the glyph as separator text)
            // before the contact, and that contact's icon size is set to 0.
            boolean hasHeader = false;
            if (!alphabet.equals(lastAlphabet)) {
                // 增加一个标题
                ListItem section = new ListItem();
                section.setSeparatorText(alphabet);
                section.setId(0);
                section.setViewType(3);
                section.setWidth(ResourceUtils.getDimen(R.dimen.G));
                section.setPadding(0);

                item.setIconSize(0);
                items.add(section);

                lastAlphabet = alphabet;
                hasHeader = true;
            }

            // isLast marks the final contact of its glyph group: the last contact overall, or one
            // whose successor maps to another glyph. Margins follow from both flags. For contacts
            // X1 and X2 sharing a glyph and Y1 with another glyph, X1 gets left and right margins,
            // X2 gets top and bottom, Y1 gets all four, and middle rows get none.
            boolean isLast = false;
            if (contacts.indexOf(contact) == contacts.size() - 1) {
                isLast = true;
            } else {
                // 判断后续列表中是否还有相同的 alphabet, 如果没有，则这是最后
                AccountSimple next = contacts.get(contacts.indexOf(contact) + 1);
                String nextName = next.getNickName();
                int codePoint = TextUtils.isEmpty(nextName) ? Integer.MAX_VALUE : nextName.codePointAt(0);
                if (!alphabet.equals(HorizontalIndexBar.glyphForCode(codePoint))) {
                    isLast = true;
                }
            }

            // 如果既有标题又是边界, 则单独
            if (hasHeader && isLast) {
                item.setMargins(ResourceUtils.getDimen(R.dimen.a0),
                        ResourceUtils.getDimen(R.dimen.a0),
                        ResourceUtils.getDimen(R.dimen.a0),
                        ResourceUtils.getDimen(R.dimen.a0));
            } else {
                if (hasHeader) {
                    item.setMargins(ResourceUtils.getDimen(R.dimen.a0), 0,
                            ResourceUtils.getDimen(R.dimen.a0), 0);
                } else {
                    if (isLast) {
                        // 之前没有标题
                        item.setMargins(0, ResourceUtils.getDimen(R.dimen.a0),
                                0, ResourceUtils.getDimen(R.dimen.a0));
                    } else {
                        item.setMargins(0, 0, 0, 0);
                    }
                }
            }

            items.add(item);
        }

        // The footer uses view type 7 and id TYPE_FOOTER and is added after every contact, so it
        // is the last row.
        ListItem footer = new ListItem();
        footer.setViewType(7);
        // The footer counts the friends listed above. With none it shows the empty text instead
        // of a number.
        if (contacts.size() == 0) {
            footer.setLabel(emptyText);
        } else {
            footer.setLabel(String.format(countFormat, contacts.size()));
        }
        footer.setPadding(0);
        footer.setId(TYPE_FOOTER);
        footer.setClickable(false);
        items.add(footer);

        // Re-reads the candidate summary and notifies the view; both the constructor and
        // removeAccount reach this point through buildItems.
        refresh();
    }

    /**
     * Updates only the candidate row in place and does nothing if no row has id TYPE_CANDIDATE;
     * the caller must notify the view.
     */
    private void refreshCandidate() {
        NotificationValue tagSummary = NotificationCounter.getInstance().getTagSummary("friend_candidate");
        ListItem item = findItemById(TYPE_CANDIDATE);

        if (item != null) {
            item.setUnreadInfo(tagSummary);
        }
    }

    /**
     * The index bar's entries: the glyph of each alphabet header and the row it stands at.
     */
    public ArrayList<HorizontalIndexBar.IndexEntry> getIndexEntries() {
        ArrayList<HorizontalIndexBar.IndexEntry> entries = new ArrayList<>();
        for (int i = 0; i < items.size(); i++) {
            if (items.get(i).getViewType() == 3) {
                HorizontalIndexBar.IndexEntry entry = new HorizontalIndexBar.IndexEntry();
                entry.text = items.get(i).getSeparatorText();
                // index is the row's position in items, so it also counts the candidate row and
                // the earlier contact rows.
                entry.index = i;
                entries.add(entry);
            }
        }
        return entries;
    }

    /**
     * Clears every row and rebuilds the list from the current friend, block and account data,
     * using the application instance as context.
     */
    public void removeAccount(long accountId) {
        items.clear();
        buildItems(ZugaIM.getInstance());
    }

    /**
     * Call this when the adapter is discarded so that EventBus stops delivering events to it.
     */
    public void unregister() {
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    public void refresh() {
        refreshCandidate();
        notifyDataSetChanged();
    }

    /**
     * Runs on the main thread. Every TextEvent triggers a full redraw; only the text
     * friend_candidate also re-reads the candidate badge.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(TextEvent event) {
        if (event.getText().equals("friend_candidate")) {
            refreshCandidate();
        }
        notifyDataSetChanged();
    }
}
