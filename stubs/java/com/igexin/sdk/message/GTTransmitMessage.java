/*
 * Stand-in for the Getui push SDK's pass-through message (not served): its id and payload bytes.
 */
package com.igexin.sdk.message;

public class GTTransmitMessage {
    private final String payloadId;
    private final byte[] payload;

    public GTTransmitMessage(String payloadId, byte[] payload) {
        this.payloadId = payloadId;
        this.payload = payload;
    }

    public String getPayloadId() {
        return payloadId;
    }

    public byte[] getPayload() {
        return payload;
    }
}
