package com.solranor.im.events;

/**
 * Text of a moment was chosen for copying or sharing.
 */
public class ShareEvent {
    private final String content;

    public ShareEvent(String content) {
        this.content = content;
    }

    public String getContent() {
        return content;
    }
}
