/*
 * Declares an empty final class with no fields or methods.
 */
package com.solranor.im.fragments;

public final class PlaceholderFragment {
}
