/*
 * Empty final class with no members and no behavior.
 */
package com.solranor.push.badge;

public final class BadgeUtils {
}
