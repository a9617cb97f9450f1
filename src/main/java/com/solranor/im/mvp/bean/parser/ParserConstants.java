/*
 * Declares a final class with no members, so it holds no constants or state.
 */
package com.solranor.im.mvp.bean.parser;

public final class ParserConstants {}
