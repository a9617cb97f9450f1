/*
 * Declares a final class with no members.
 */
package com.solranor.im.mvp.net;

public final class NetUtils {
}
