package com.solranor.im.mvp.chat;

/**
 * Holds no members.
 */
public final class ChatHelper {
}
