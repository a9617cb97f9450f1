/*
 * Declares a final class with no members, so it offers no methods or state.
 */
package com.solranor.im.mvp.bean.parser;

public final class ParserUtils {}
