/*
 * Declares a final class with no fields, methods or behavior.
 */
package com.solranor.im.fragments;

public final class EmptyFragment2 {
}
