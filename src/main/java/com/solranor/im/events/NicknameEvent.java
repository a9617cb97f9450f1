package com.solranor.im.events;

/**
 * The version entry of the "me" screen is to be redrawn.
 */
public class NicknameEvent {
}
