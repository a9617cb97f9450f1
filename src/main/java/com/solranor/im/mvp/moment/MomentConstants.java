/*
 * Declares an empty final class with no constants or members.
 */
package com.solranor.im.mvp.moment;

public final class MomentConstants {
}
