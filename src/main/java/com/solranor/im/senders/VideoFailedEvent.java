/*
 * Carries one int value; the video sender posts it with the message ID.
 */
package com.solranor.im.senders;

public class VideoFailedEvent {
    public int errorCode;

    public VideoFailedEvent(int errorCode) {
        this.errorCode = errorCode;
    }

    public int getErrorCode() {
        return errorCode;
    }
}
