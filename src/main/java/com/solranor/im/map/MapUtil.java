/*
 * Declares an empty final class with no fields or methods.
 */
package com.solranor.im.map;

public final class MapUtil {
}
