package com.solranor.im.events;

/**
 * A moment's text was edited; essence is the edit count the server returns.
 */
public class MomentEditEvent {
    private final long momentId;
    private final String text;
    private final int essence;

    public MomentEditEvent(long momentId, String text, int essence) {
        this.momentId = momentId;
        this.text = text;
        this.essence = essence;
    }

    public long getMomentId() {
        return momentId;
    }

    public String getText() {
        return text;
    }

    public int getEssence() {
        return essence;
    }
}
