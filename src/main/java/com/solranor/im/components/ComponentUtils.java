/*
 * Declares a final class with no fields, methods or code that runs.
 */
package com.solranor.im.components;

public final class ComponentUtils {

}
