/*
 * Declares a final class with no fields or methods.
 */
package com.solranor.im.helper;

public final class EmptyHolderOne {
}
