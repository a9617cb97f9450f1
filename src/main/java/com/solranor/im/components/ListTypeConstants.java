/*
 * Three int constants naming list types: none 0, single 1, multi 2.
 */
package com.solranor.im.components;

public final class ListTypeConstants {

    public static final int TYPE_NONE = 0x0;

    public static final int TYPE_SINGLE = 0x1;

    public static final int TYPE_MULTI = 0x2;
}
