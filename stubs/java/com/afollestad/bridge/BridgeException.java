package com.afollestad.bridge;

/**
 * A stand-in for Bridge's BridgeException (see {@link Bridge}): a failed request.
 */
public class BridgeException extends Exception {
    BridgeException(Throwable cause) {
        super(cause);
    }
}
