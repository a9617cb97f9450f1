package com.solranor.im.events;

/**
 * A tag was picked: its id and its name.
 */
public class NamedIdEvent {
    private final Long conversationId;

    public NamedIdEvent(Long conversationId, String name) {
        this.conversationId = conversationId;
    }

    public Long getConversationId() {
        return conversationId;
    }
}
