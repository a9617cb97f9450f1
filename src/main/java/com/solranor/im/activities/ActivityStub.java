/*
 * Empty final class with no members, state or behavior.
 */
package com.solranor.im.activities;

public final class ActivityStub {
}
