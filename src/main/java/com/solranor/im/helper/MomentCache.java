package com.solranor.im.helper;

import com.solranor.im.data.Moment2;
import com.solranor.im.model.Moment;
import com.solranor.im.model.MomentIgnores;
import com.solranor.im.model.MomentMessage;
import com.solranor.im.model.Property;

import java.util.List;

import com.solranor.im.db.Database;

/**
 * The older screens' moments cache: cached moments, the draft, ban and ignore lists and moment
 * messages, kept in the same tables as {@link MomentDataManager}.
 */
public class MomentCache {

    /** Drops the cached moments of a user, e.g. a deleted friend. */
    public static void removeUser(long accountId) {
        MomentDataManager.deleteMomentsByPublisher(accountId);
    }

    public static void addBan(long accountId) {
        MomentDataManager.saveBan(accountId);
    }

    public static void removeBan(long accountId) {
        MomentDataManager.deleteBan(accountId);
    }

    public static boolean isMomentBanned(long accountId) {
        return MomentDataManager.isBanned(accountId);
    }

    public static boolean isMomentIgnored(long accountId) {
        return MomentDataManager.isIgnored(accountId);
    }

    public static List<MomentIgnores> getIgnores() {
        return MomentDataManager.getIgnores();
    }

    public static String getDraft() {
        return MomentDataManager.getDraft();
    }

    public static void setDraft(String content) {
        MomentDataManager.saveDraft(content);
    }

    public static List<Moment> getCachedMoments() {
        return Database.getDao(Moment.class).findAll();
    }

    /** Keeps the older timeline's moments on the device (each as its JSON), replacing those of the same id. */
    public static void save(List<Moment2> moments) {
        for (Moment2 moment : moments) {
            try {
                new Moment(moment.getId(), moment.getParentId(), moment.encode().toString()).replace();
            } catch (org.json.JSONException e) {
                e.printStackTrace();
            }
        }
    }

    public static void clear() {
        Database.getDao(Moment.class).deleteWhere(null, null);
    }

    /** The time of the last moments refresh in milliseconds, 0 before the first. */
    public static long getLastRefresh() {
        Property property = Database.getDao(Property.class).findById("moment_last_refresh");
        return property == null ? 0 : Long.parseLong(property.getContent());
    }

    public static void setLastRefresh(long time) {
        Property property = Database.getDao(Property.class).findById("moment_last_refresh");
        if (property == null) {
            property = new Property();
            property.setName("moment_last_refresh");
            property.setContent(String.valueOf(time));
            Database.getDao(Property.class).insert(property);
        } else {
            property.setContent(String.valueOf(time));
            Database.getDao(Property.class).update(property);
        }
    }

    public static List<MomentMessage> getNewMessages() {
        return MomentDataManager.loadMessagePage(0).first;
    }

    /** Drops the moment messages on one moment (the older message list's deleted row's target). */
    public static void deleteMessages(long targetId) {
        Database.getDao(MomentMessage.class).deleteWhere("momentID=?", new String[]{String.valueOf(targetId)});
    }

    public static void clearMessages() {
        MomentDataManager.clearMomentMessages();
    }
}
