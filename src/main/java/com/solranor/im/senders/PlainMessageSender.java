/*
 * Sends the stored content unchanged as soon as the base start check passes, with no upload step.
 */
package com.solranor.im.senders;

public class PlainMessageSender extends BaseMessageSender {
    @Override
    public boolean start(SendCallback callback) {
        boolean startSuc = super.start(callback);
        if (startSuc) {
            sendMessage(message, null);
        }
        return startSuc;
    }
}
