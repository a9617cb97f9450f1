/*
 * Maps a device type, or a fixed method, to a short code made of "t" and one digit.
 */
package com.solranor.im.utils;

public class DeviceUtils {

    /**
     * Type 1 maps to "t1" and type 2 to "t2"; every other value, including 0 and negatives, falls
     * back to "t0".
     */
    public static String codeForType(short deviceType) {
        switch (deviceType) {
            case 1:
                return "t1";
            case 2:
                return "t2";
            default:
                return "t0";
        }
    }

    public static String code3() {
        return "t3";
    }

    public static String code4() {
        return "t4";
    }

    public static String code5() {
        return "t5";
    }

    public static String code6() {
        return "t6";
    }

    public static String code7() {
        return "t7";
    }

    public static String code8() {
        return "t8";
    }

    public static String code9() {
        return "t9";
    }
}
