package com.solranor.im.mvp.chat;

import com.solranor.im.adapters.ChatListAdapter;
import com.solranor.im.model.Chat;

import com.solranor.im.db.Database;

/**
 * The chats of the older settings screens (their helper.ChatHelper): found by session without
 * creating one, and deleted.
 */
public final class ChatHelper {

    /** The stored chat of the session, or null (Chat.getChat would insert one). */
    public static Chat findChat(short sessionType, long sessionValue) {
        return Database.table(Chat.class).findOne("sessionType=? and sessionValue=?",
                String.valueOf(sessionType), String.valueOf(sessionValue));
    }

    public static void deleteChat(int chatID) {
        Chat.delete(chatID);
    }

    public static void deleteChat(short sessionType, long sessionValue) {
        ChatListAdapter.getInstance().deleteChat(sessionType, sessionValue);
    }
}
