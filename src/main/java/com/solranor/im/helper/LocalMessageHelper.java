package com.solranor.im.helper;

import com.solranor.im.model.TopicMessage;

import java.util.List;

import com.solranor.im.db.Database;

/**
 * The post notices (likes and comments on the user's posts, {@link TopicMessage}) kept on the
 * device, as {@link MomentDataManager} keeps the moment notices; the older notice list (type 1)
 * shows and deletes them.
 */
public class LocalMessageHelper {

    /** The post notices, newest first. */
    public static List<TopicMessage> getMessages() {
        return Database.getDao(TopicMessage.class).query(null, null, null, "messageID DESC");
    }

    public static void clearMessages() {
        Database.getDao(TopicMessage.class).deleteWhere(null, null);
    }

    /** Drops every notice on one post. */
    public static void deleteMessages(long postId) {
        Database.getDao(TopicMessage.class).deleteWhere("postID=?", new String[]{String.valueOf(postId)});
    }
}
