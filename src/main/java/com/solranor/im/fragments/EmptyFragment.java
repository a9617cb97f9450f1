/*
 * Declares an empty final class with no members or behavior.
 */
package com.solranor.im.fragments;

public final class EmptyFragment {
}
