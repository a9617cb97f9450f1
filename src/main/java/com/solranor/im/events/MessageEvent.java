package com.solranor.im.events;

import com.solranor.im.model.Message;

/**
 * A chat message was inserted or updated in the database.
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
