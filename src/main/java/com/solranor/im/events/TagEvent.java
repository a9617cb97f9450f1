package com.solranor.im.events;

/**
 * A block of the article editor was selected; the level is its id.
 */
public class TagEvent {
    private final int level;

    public TagEvent(int level) {
        this.level = level;
    }

    public int getLevel() {
        return level;
    }
}
