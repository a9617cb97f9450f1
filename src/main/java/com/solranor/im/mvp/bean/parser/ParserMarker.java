/*
 * Declares an empty final class with no members of its own.
 */
package com.solranor.im.mvp.bean.parser;

public final class ParserMarker {
}
