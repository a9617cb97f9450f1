/*
 * Declares a checked exception carrying only an optional message.
 */
package com.solranor.im.mvp.net;

import androidx.annotation.Nullable;

public final class ResponseException extends Exception {
    /**
     * @param message 异常信息
     */
    public ResponseException(@Nullable String message) {
        super(message);
    }
}
