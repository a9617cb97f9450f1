/*
 * Declares an empty final class that holds no constants, fields or methods.
 */
package com.solranor.im.mvp.bean;

public final class BeanConstants {
}
