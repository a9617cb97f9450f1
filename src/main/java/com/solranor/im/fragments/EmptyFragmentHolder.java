/*
 * Declares a final class with no fields, methods or behaviour of its own.
 */
package com.solranor.im.fragments;

public final class EmptyFragmentHolder {
}
