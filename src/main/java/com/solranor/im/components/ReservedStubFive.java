/*
 * Declares a final class with no fields, methods or explicit constructor.
 */
package com.solranor.im.components;

public final class ReservedStubFive {}
