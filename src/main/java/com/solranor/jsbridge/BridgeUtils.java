/*
 * Declares an empty final class with no fields or methods.
 */
package com.solranor.jsbridge;

public final class BridgeUtils {
}
