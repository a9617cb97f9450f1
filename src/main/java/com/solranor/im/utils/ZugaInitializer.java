/*
 * Both init methods run the same config copy in ImageUtils.copyConfigFromSdcard; logTag is a
 * shared tag string.
 */
package com.solranor.im.utils;

import android.content.Context;

public class ZugaInitializer {
    public static final String logTag = "imkit";

    public static void initConfig(Context context) {
        ImageUtils.copyConfigFromSdcard(context);
    }

    public static void initConfigAgain(Context context) {
        ImageUtils.copyConfigFromSdcard(context);
    }
}
