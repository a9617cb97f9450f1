package com.solranor.im.fragments;

/**
 * Holds no members and cannot be subclassed.
 */
public final class PlaceholderFragment2 {}
