/*
 * Declares a checked exception type with no members of its own.
 */
package com.solranor.im.mvp.net;

public final class NetworkException extends Exception {
}
