/*
 * Declares a final class with no fields, methods or behavior of its own.
 */
package com.solranor.jsbridge.handlers;

public final class EmptyHandler
{
}
