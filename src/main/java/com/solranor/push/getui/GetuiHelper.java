/*
 * Empty final class with no members and no behavior.
 */
package com.solranor.push.getui;

public final class GetuiHelper {
}
