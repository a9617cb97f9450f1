/*
 * A final class with no members; nothing in it is called.
 */
package com.solranor.im.mvp.moment.compose;

public final class MomentComposeUtils {}
