/*
 * Declares an empty final class with no fields or methods of its own.
 */
package com.solranor.im.fragments;

public final class PlaceholderFragmentT2 {}
