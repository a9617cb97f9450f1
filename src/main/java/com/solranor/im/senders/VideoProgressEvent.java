/*
 * Carries a message ID and a progress value; the video sender fills progress with the encoding
 * fraction times 100.
 */
package com.solranor.im.senders;

public class VideoProgressEvent {
    public int messageID;
    public float progress;

    public VideoProgressEvent(int messageID, float progress) {
        this.messageID = messageID;
        this.progress = progress;
    }

    public float getProgress() {
        return progress;
    }

    public int getMessageID() {
        return messageID;
    }
}
