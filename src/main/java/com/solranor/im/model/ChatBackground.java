package com.solranor.im.model;

import com.solranor.im.db.ContentModel;
import com.solranor.im.db.Database;

/**
 * The background chosen for one chat: a built-in key ("0" to "7") or an image URI. Chats without a
 * row use the global setting.
 */
public class ChatBackground extends ContentModel {
    private int chatBackgroundID;
    private short sessionType;
    private long sessionValue;
    private String image;

    public static ChatBackground find(short sessionType, long sessionValue) {
        return Database.table(ChatBackground.class).findFirstWhere("sessionType=? and sessionValue=?",
                new String[]{String.valueOf(sessionType), String.valueOf(sessionValue)}, null);
    }

    /**
     * Replaces the chat's background with the given image.
     */
    public static void save(short sessionType, long sessionValue, String image) {
        ChatBackground background = find(sessionType, sessionValue);
        if (background == null) {
            background = new ChatBackground();
            background.sessionType = sessionType;
            background.sessionValue = sessionValue;
        }
        background.image = image;
        background.replace();
    }

    public String getImage() {
        return image;
    }
}
