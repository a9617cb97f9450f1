/*
 * Declares an empty final class with no members or behavior.
 */
package com.solranor.im.utils;

public final class PlaceholderHelper {
}
