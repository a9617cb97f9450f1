/*
 * Declares an empty final class in the adapters package, with no members.
 */
package com.solranor.im.adapters;

public final class AdapterUtils {
}
