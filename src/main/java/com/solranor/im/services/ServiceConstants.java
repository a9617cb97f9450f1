/*
 * Declares a final class with no members or constants.
 */
package com.solranor.im.services;

public final class ServiceConstants {
}
