/*
 * Static database helpers for moments. They cover a single draft stored as the Property row named
 * moment_draft, per-account ignore and ban lists, deleting one publisher's moments, and paged
 * reading of moment messages. Every method queries on the calling thread through Database.getDao.
 * saveIgnore also posts a GroupIdEvent on the default EventBus when an account is newly ignored.
 */
package com.solranor.im.helper;

import com.solranor.im.events.GroupIdEvent;
import com.solranor.im.model.Moment;
import com.solranor.im.model.MomentBans;
import com.solranor.im.model.MomentIgnores;
import com.solranor.im.model.MomentMessage;
import com.solranor.im.model.Property;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

import com.solranor.im.utils.Tuples;
import com.solranor.im.db.Database;

public class MomentDataManager {

    /**
     * Null content deletes the draft row. Otherwise the row is inserted on the first save and
     * updated on later ones, found by the name moment_draft.
     */
    public static void saveDraft(String content) {
        if (content == null) {
            Database.getDao(Property.class).deleteWhere("name='moment_draft'", null);
        } else {
            Property property = Database.getDao(Property.class).findById("moment_draft");
            if (property == null) {
                property = new Property();
                property.setName("moment_draft");
                property.setContent(content);
                Database.getDao(Property.class).insert(property);
            } else {
                property.setContent(content);
                Database.getDao(Property.class).update(property);
            }
        }
    }

    /**
     * Returns null when no draft was saved or when saveDraft(null) removed it.
     */
    public static String getDraft() {
        Property property = Database.getDao(Property.class).findById("moment_draft");
        if (property == null) {
            return null;
        }
        return property.getContent();
    }

    /**
     * Insert-or-update by account ID. The event is posted only on the first insert, but the
     * publisher's stored moments are deleted in both cases.
     */
    public static void saveIgnore(long accountId) {
        MomentIgnores ignores = new MomentIgnores();
        ignores.setAccountID(accountId);
        if (Database.getDao(MomentIgnores.class).findById(accountId) == null) {
            Database.getDao(MomentIgnores.class).insert(ignores);
            EventBus.getDefault().post(new GroupIdEvent(accountId));
        } else {
            Database.getDao(MomentIgnores.class).update(ignores);
        }
        deleteMomentsByPublisher(accountId);
    }

    /**
     * Same insert-or-update as saveIgnore, but posts no event and keeps the account's moments.
     */
    public static void saveBan(long accountId) {
        MomentBans ignores = new MomentBans();
        ignores.setAccountID(accountId);
        if (Database.getDao(MomentBans.class).findById(accountId) == null) {
            Database.getDao(MomentBans.class).insert(ignores);
        } else {
            Database.getDao(MomentBans.class).update(ignores);
        }
    }

    public static void deleteIgnore(long accountId) {
        Database.getDao(MomentIgnores.class).deleteWhere("accountID=" + accountId, null);
    }

    public static void deleteBan(long accountId) {
        Database.getDao(MomentBans.class).deleteWhere("accountID=" + accountId, null);
    }

    public static boolean isIgnored(long accountId) {
        return Database.getDao(MomentIgnores.class).findById(accountId) != null;
    }

    public static boolean isBanned(long accountId) {
        return Database.getDao(MomentBans.class).findById(accountId) != null;
    }

    public static List<MomentIgnores> getIgnores() {
        return Database.getDao(MomentIgnores.class).findAll();
    }

    public static List<MomentBans> getBans() {
        return Database.getDao(MomentBans.class).findAll();
    }

    public static void deleteMomentsByPublisher(long publisher) {
        Database.getDao(Moment.class).deleteWhere("publisher=" + publisher, null);
    }

    /**
     * Loads up to 50 messages with IDs below startMessageId, newest first, and 0 means start from
     * the newest by using Long.MAX_VALUE. Passing 151 returns messages with IDs below 151. The
     * flag is true when the result is null or holds fewer than 50 rows, meaning no older page
     * remains.
     */
    public static Tuples.FlaggedList<List<MomentMessage>, Boolean> loadMessagePage(long startMessageId) {
        long min = startMessageId;
        if (min == 0) {
            min = Long.MAX_VALUE;
        }
        List<MomentMessage> messages = Database.getDao(MomentMessage.class)
                .findPage("messageID < ?", new String[]{String.valueOf(min)}, null, "messageID DESC", 50);
        return new Tuples.FlaggedList<>(messages, messages == null || messages.size() < 50);
    }

    /**
     * A null where clause deletes every moment message.
     */
    public static void clearMomentMessages() {
        Database.getDao(MomentMessage.class).deleteWhere(null, null);
    }

    public static void deleteMessage(long messageId) {
        Database.getDao(MomentMessage.class).deleteWhere("messageID=" + messageId, null);
    }
}
