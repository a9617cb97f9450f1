/*
 * Declares an empty final class with no members.
 */
package com.solranor.im.mvp.coin;

public final class CoinConstants {
}
