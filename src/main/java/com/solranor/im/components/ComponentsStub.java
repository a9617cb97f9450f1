/*
 * Declares an empty final class that has no fields or methods.
 */
package com.solranor.im.components;

public final class ComponentsStub {
}
