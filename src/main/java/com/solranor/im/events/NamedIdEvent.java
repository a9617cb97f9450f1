package com.solranor.im.events;

/**
 * A tag was picked: its id and its name.
 */
public class NamedIdEvent {
    private final Long conversationId;
    private final String name;

    public NamedIdEvent(Long conversationId, String name) {
        this.conversationId = conversationId;
        this.name = name;
    }

    public Long getConversationId() {
        return conversationId;
    }

    public String getName() {
        return name;
    }
}
