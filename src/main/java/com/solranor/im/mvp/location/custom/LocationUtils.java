/*
 * Declares a final class with no members.
 */
package com.solranor.im.mvp.location.custom;

public final class LocationUtils {
}
