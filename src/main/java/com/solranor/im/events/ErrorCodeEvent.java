package com.solranor.im.events;

/**
 * A notebook changed; the code is the notebook's document id.
 */
public class ErrorCodeEvent {
    private final int errorCode;

    public ErrorCodeEvent(int errorCode) {
        this.errorCode = errorCode;
    }

    public int getErrorCode() {
        return errorCode;
    }
}
