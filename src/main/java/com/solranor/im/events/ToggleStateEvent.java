package com.solranor.im.events;

/**
 * Comments on a moment were allowed (flag true) or closed; sequence is the moment id.
 */
public class ToggleStateEvent {
    private final long sequence;
    private final boolean flag;

    public ToggleStateEvent(long sequence, boolean flag) {
        this.sequence = sequence;
        this.flag = flag;
    }

    public long getSequence() {
        return sequence;
    }

    public boolean getFlag() {
        return flag;
    }
}
