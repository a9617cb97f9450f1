/*
 * A final class with no members; nothing can subclass it.
 */
package com.solranor.im.holders;

public final class HolderConstants {
}
