/*
 * A final class that declares no members at all.
 */
package com.solranor.im.mvp.moment.like;

public final class LikeConstants {
}
