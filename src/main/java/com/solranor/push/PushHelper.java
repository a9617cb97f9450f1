/*
 * Empty final class with no members and no behavior.
 */
package com.solranor.push;

public final class PushHelper {
}
