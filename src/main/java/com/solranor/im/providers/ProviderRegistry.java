/*
 * Declares an empty final class with no fields or methods.
 */
package com.solranor.im.providers;

public final class ProviderRegistry {
}
