/*
 * Three public int option constants with consecutive values 0, 1 and 2.
 */
package com.solranor.im.bainuSdk;

public class ShareConstants {
    public static final int OPTION_FIRST = 0;
    public static final int OPTION_SECOND = 1;
    public static final int OPTION_THIRD = 2;
}
