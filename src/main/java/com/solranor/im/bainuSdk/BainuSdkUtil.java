/*
 * Declares an empty final utility class with no members.
 */
package com.solranor.im.bainuSdk;

public final class BainuSdkUtil {
}
