package com.solranor.im.helper;

import com.solranor.im.events.TextEvent;
import com.solranor.im.model.Chat;
import com.solranor.im.model.Group;
import com.solranor.im.model.Notification;
import com.solranor.im.parser.NotificationValue;

import org.greenrobot.eventbus.EventBus;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import com.solranor.im.db.Database;

/**
 * Unread counts, kept as Notification rows: one row a tag (a chat is "chat_type_value"), each
 * linked to the tag above it (chats and the friends entry to the chat tab, notices to the
 * notification centre and on to the "me" tab, new moments to the timeline tab). A tag's summary
 * adds up its row and the rows below. A row whose definite is 0 (a muted chat) adds no number,
 * only the extra mark. Every change posts a TextEvent for the tag and each tag above it.
 */
public class NotificationCounter {

    public static final NotificationCounter instance = new NotificationCounter();

    private static final Map<String, String> PARENTS = new HashMap<>();

    static {
        PARENTS.put(Notification.NAV_FRIEND, Notification.TAB_CHAT);
        PARENTS.put(Notification.FRIEND_CANDIDATE, Notification.NAV_FRIEND);
        PARENTS.put(Notification.MOMENT_NEW, Notification.TAB_TIMELINE);
        PARENTS.put(Notification.ARTICLE_NEW, Notification.TAB_SQUARE);
        PARENTS.put(Notification.CHECK_VERSION, Notification.TAB_MINE);
        PARENTS.put(Notification.NOTIFICATION_CENTER, Notification.TAB_MINE);
        PARENTS.put(Notification.NOTIFICATION_COMMENT, Notification.NOTIFICATION_CENTER);
        PARENTS.put(Notification.NOTIFICATION_LIKE, Notification.NOTIFICATION_CENTER);
        PARENTS.put(Notification.NOTIFICATION_FORWARD, Notification.NOTIFICATION_CENTER);
        PARENTS.put(Notification.NOTIFICATION_MENTION, Notification.NOTIFICATION_CENTER);
        PARENTS.put(Notification.NOTIFICATION_FOLLOWER, Notification.NOTIFICATION_CENTER);
        PARENTS.put(Notification.NOTIFICATION_SYSTEM, Notification.NOTIFICATION_CENTER);
    }

    public static NotificationCounter getInstance() {
        return instance;
    }

    private static String chatTag(short sessionType, long sessionValue) {
        return "chat_" + sessionType + "_" + sessionValue;
    }

    private static String parentOf(String tag) {
        return tag.startsWith("chat_") ? Notification.TAB_CHAT : PARENTS.get(tag);
    }

    private Database<Notification> table() {
        return Database.table(Notification.class);
    }

    private Notification find(String tag) {
        return table().findFirst("tag=?", tag);
    }

    private Notification findOrCreate(String tag) {
        Notification row = find(tag);
        if (row == null) {
            row = new Notification();
            row.setTag(tag);
            row.setParentTag(parentOf(tag));
            // a group starts from its stored alert: the start-up sync stores a muted group without counting it
            Group group = tag.startsWith("chat_" + Chat.SESSION_GROUP + "_")
                    ? Group.find(Long.parseLong(tag.substring(tag.lastIndexOf('_') + 1))) : null;
            row.setDefinite((short) (group != null && group.getAlert() == 0 ? 0 : 1));
            row.setCreateTime(System.currentTimeMillis());
        }
        return row;
    }

    private void save(Notification row) {
        row.setUpdateTime(System.currentTimeMillis());
        table().save(row);
        for (String tag = row.getTag(); tag != null; tag = parentOf(tag)) {
            EventBus.getDefault().post(new TextEvent(tag));
        }
    }

    public synchronized void addCount(String tag, int count) {
        Notification row = findOrCreate(tag);
        row.setCount(row.getCount() + count);
        save(row);
    }

    public synchronized void clearCount(String tag) {
        Notification row = find(tag);
        if (row != null && row.getCount() != 0) {
            row.setCount(0);
            save(row);
        }
    }

    public void addChatCount(short sessionType, long sessionValue, int count) {
        addCount(chatTag(sessionType, sessionValue), count);
    }

    public void clearChatCount(short sessionType, long sessionValue) {
        clearCount(chatTag(sessionType, sessionValue));
    }

    public void clear(short sessionType, long sessionValue) {
        clearChatCount(sessionType, sessionValue);
    }

    public synchronized int getChatCount(short sessionType, long sessionValue) {
        Notification row = find(chatTag(sessionType, sessionValue));
        return row == null ? 0 : row.getCount();
    }

    public int getUnreadCount(short sessionType, long sessionValue) {
        return getChatCount(sessionType, sessionValue);
    }

    /** Whether the chat's messages are counted (true) or only marked, as for a muted chat. */
    public synchronized void saveChatDefinite(short sessionType, long sessionValue, boolean definite) {
        Notification row = findOrCreate(chatTag(sessionType, sessionValue));
        row.setDefinite((short) (definite ? 1 : 0));
        save(row);
    }

    public void setChatDefinite(short sessionType, long sessionValue, boolean definite) {
        saveChatDefinite(sessionType, sessionValue, definite);
    }

    public synchronized NotificationValue getChatSummary(short sessionType, long sessionValue) {
        return summary(chatTag(sessionType, sessionValue));
    }

    public synchronized NotificationValue getTagSummary(String tag) {
        return summary(tag);
    }

    private static final String[] TABS = {Notification.TAB_CHAT, Notification.TAB_TIMELINE,
            Notification.TAB_SQUARE, Notification.TAB_MINE};

    /** All the tabs together. */
    public synchronized NotificationValue getTotalSummary() {
        NotificationValue total = new NotificationValue();
        for (String tab : TABS) {
            total.merge(summary(tab));
        }
        return total;
    }

    public synchronized void reset() {
        table().delete(null, null);
        for (String tab : TABS) {
            EventBus.getDefault().post(new TextEvent(tab));
        }
    }

    private NotificationValue summary(String tag) {
        NotificationValue value = new NotificationValue();
        Notification row = find(tag);
        if (row != null && row.getCount() > 0) {
            if (row.getDefinite() != 0) {
                value.setCount(row.getCount());
            } else {
                value.setExtra(true);
            }
        }
        // The tags below: those of stored rows, and the fixed ones, which may have no row yet.
        Set<String> children = new HashSet<>();
        for (Notification child : table().list("parentTag=?", new String[]{tag})) {
            children.add(child.getTag());
        }
        for (Map.Entry<String, String> entry : PARENTS.entrySet()) {
            if (entry.getValue().equals(tag)) {
                children.add(entry.getKey());
            }
        }
        for (String child : children) {
            value.merge(summary(child));
        }
        return value;
    }
}
