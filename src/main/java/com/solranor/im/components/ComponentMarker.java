/*
 * Declares an empty final class with no fields or methods.
 */
package com.solranor.im.components;

public final class ComponentMarker {
}
