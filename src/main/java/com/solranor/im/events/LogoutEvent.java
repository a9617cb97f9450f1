package com.solranor.im.events;

/**
 * The visitor list was opened, so the friend briefs are reread.
 */
public class LogoutEvent {
}
