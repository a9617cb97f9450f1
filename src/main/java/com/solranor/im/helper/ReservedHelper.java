/*
 * Declares an empty final class that cannot be subclassed and has no members.
 */
package com.solranor.im.helper;

public final class ReservedHelper { }
