package com.solranor.im.events;

import com.solranor.im.model.Message;

/**
 * Posted when a chat message row is inserted or updated, so open chats and lists can follow it.
 */
public class MessageEvent {

    public enum ChangeKind {
        Insert, Update
    }

    private final Message message;
    private final ChangeKind kind;

    public MessageEvent(Message message, ChangeKind kind) {
        this.message = message;
        this.kind = kind;
    }

    public Message getMessage() {
        return message;
    }

    public ChangeKind getKind() {
        return kind;
    }
}
