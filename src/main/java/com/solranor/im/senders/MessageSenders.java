/*
 * Declares an empty final class with no fields or methods.
 */
package com.solranor.im.senders;

public final class MessageSenders {
}
