/*
 * Declares no constants or other members, and being final it cannot be subclassed.
 */
package com.solranor.im.mvp.setting;

public final class SettingsConstants {
}
