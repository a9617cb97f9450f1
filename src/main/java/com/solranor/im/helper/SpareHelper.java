/*
 * Declares an empty final helper class with no fields or methods.
 */
package com.solranor.im.helper;

public final class SpareHelper { }
