package com.solranor.im.events;

/**
 * A NotificationCounter key whose count changed; the text is that key.
 */
public class TextEvent {
    private final String text;

    public TextEvent(String text) {
        this.text = text;
    }

    public String getText() {
        return text;
    }

    public String getKey() {
        return text;
    }
}
