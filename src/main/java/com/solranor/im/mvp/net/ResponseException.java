package com.solranor.im.mvp.net;

import d6.d_2;

public final class ResponseException extends Exception {
    /**
     * @param message 异常信息
     */
    public ResponseException(@d_2 String message) {
        // The message is handed to Exception unchanged.
        super(message);
    }
}
