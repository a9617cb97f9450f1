package com.solranor.im.events;

/**
 * A voice message started or stopped playing; carries the message id.
 */
public class PlaybackEvent {
    public enum Phase {
        Start, Stop
    }

    private final int messageID;
    private final Phase phase;

    public PlaybackEvent(int messageID, Phase phase) {
        this.messageID = messageID;
        this.phase = phase;
    }

    public int getMessageID() {
        return messageID;
    }

    public Phase getPhase() {
        return phase;
    }
}
