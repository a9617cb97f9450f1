package com.solranor.im.utils;

import com.solranor.im.helper.DeviceInfoUtils;

public class DeviceUtils {

    /** This installation's id (the device code the app signs in with). */
    public static String getDeviceId() {
        return DeviceInfoUtils.getAppCodeUuid();
    }

    /** The storage folder this device's uploads (certification photos) go to. */
    public static String getUploadDir() {
        return "upload/" + getDeviceId();
    }

    /** The storage folder this device's passing uploads (feedback, moment media) go to. */
    public static String getCacheDir() {
        return "cache/" + getDeviceId();
    }

    /**
     * Only 1 and 2 have their own codes; every other value, including 0 and negatives, gives "t0".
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
