/*
 * Declares an empty final class with no members or behaviour.
 */
package com.solranor.im.helper;

public final class Placeholder {
}
