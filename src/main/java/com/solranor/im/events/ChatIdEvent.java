package com.solranor.im.events;

/**
 * The user followed the account with this id.
 */
public class ChatIdEvent {
    private final long chatId;

    public ChatIdEvent(long chatId) {
        this.chatId = chatId;
    }

    public long getChatId() {
        return chatId;
    }
}
