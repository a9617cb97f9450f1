/*
 * Exposes strings held in native code: a scheme, a secret, and AES keys and IVs for media and
 * HTTP. If that code can't be loaded, calls raise UnsatisfiedLinkError.
 */
package com.solranor.im.helper;

import android.content.Context;

public class Keys {
    public static native String getCleartextTrafficScheme();
    public static native String getTencentSecret(Context context);
    public static native String getMediaAesKey(Context context);
    public static native String getMediaAesIv(Context context);
    public static native String httpAesKey(Context context);
    public static native String httpAesIv(Context context);
    
}
