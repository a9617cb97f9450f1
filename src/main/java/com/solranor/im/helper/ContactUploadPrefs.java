/*
 * Stores two boolean flags, one for contact upload and one for contact registration, in the
 * private "zuga_shared" SharedPreferences file. Both getters return false when the flag was never
 * written. The setters persist differently: the upload flag uses apply, which returns before the
 * disk write, while the registration flag uses commit, which blocks until written.
 */
package com.solranor.im.helper;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;

public class ContactUploadPrefs {

    private static final String PREFS_NAME = "zuga_shared";
    private static final String KEY_CONTACT_UPLOAD = "contact_upload_flag";
    private static final String KEY_CONTACT_REGISTER = "contact_upload_register_flag";

    public static void setContactUploaded(Context context, boolean flag) {
        SharedPreferences prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean(KEY_CONTACT_UPLOAD, flag);
        editor.apply();
    }

    /**
     * commit writes synchronously, so the registration flag is on disk when this returns; the
     * annotation silences the lint warning that prefers apply.
     */
    @SuppressLint("ApplySharedPref")
    public static void setContactRegistered(Context context, boolean flag) {
        SharedPreferences prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean(KEY_CONTACT_REGISTER, flag);
        editor.commit();
    }

    public static boolean isContactUploaded(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        return prefs.getBoolean(KEY_CONTACT_UPLOAD, false);
    }

    public static boolean isContactRegistered(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        return prefs.getBoolean(KEY_CONTACT_REGISTER, false);
    }
}
