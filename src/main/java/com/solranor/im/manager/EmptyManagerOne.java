/*
 * Declares a final class with no fields or methods.
 */
package com.solranor.im.manager;

public final class EmptyManagerOne {
}
