/*
 * Decodes one membership privilege entry, an integer ID plus a title, from JSON and maps the ID to
 * a drawable for display. The twelve PRIVILEGE constants are the only IDs that getIconResource
 * recognises. The object travels between components as a Parcel of the same two fields, and the
 * class has no encode.
 */
package com.solranor.im.mvp.bean.parser;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.IntDef;

import com.solranor.im.R;
import com.solranor.im.mvp.bean.JsonDecodable;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Member privileges
 */

public class MemberPrivilegeParser implements JsonDecodable, Parcelable {
    private static final String KEY_ID = "id";
    private static final String KEY_TITLE = "title";

    /**
     * The IDs run consecutively from 1 to 12; the hexadecimal form is only notation, so
     * PRIVILEGE_10 is 0xA, which is 10.
     */
    public static final int PRIVILEGE_1 = 0x1;
    public static final int PRIVILEGE_2 = 0x2;
    public static final int PRIVILEGE_3 = 0x3;
    public static final int PRIVILEGE_4 = 0x4;
    public static final int PRIVILEGE_5 = 0x5;
    public static final int PRIVILEGE_6 = 0x6;
    public static final int PRIVILEGE_7 = 0x7;
    public static final int PRIVILEGE_8 = 0x8;
    public static final int PRIVILEGE_9 = 0x9;
    public static final int PRIVILEGE_10 = 0xA;
    public static final int PRIVILEGE_11 = 0xB;
    public static final int PRIVILEGE_12 = 0xC;

    /**
     * With SOURCE retention, this annotation exists only for compile-time lint checks on ints
     * annotated with it. Nothing enforces the range at run time, and privilegeId itself is not
     * annotated.
     */
    @IntDef({PRIVILEGE_1, PRIVILEGE_2, PRIVILEGE_3, PRIVILEGE_4, PRIVILEGE_5, PRIVILEGE_6,
            PRIVILEGE_7, PRIVILEGE_8, PRIVILEGE_9, PRIVILEGE_10, PRIVILEGE_11, PRIVILEGE_12})
    @Retention(RetentionPolicy.SOURCE)
    public @interface PrivilegeFlag {
    }

    private int privilegeId;
    private String title;

    @Override
    public JsonDecodable decode(JSONObject object) throws JSONException {
        // Both "id" and "title" are required. A missing key throws JSONException, which leaves the
        // object partly filled if "id" was already read.
        privilegeId = object.getInt(KEY_ID);
        title = object.getString(KEY_TITLE);
        return this;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Looks up privilegeId in the switch. An ID of 10 returns R.drawable.m4, while any value
     * outside 1 to 12 falls through to default and returns 0; that includes the 0 of an instance
     * that was never decoded. Android never assigns 0 as a resource ID, so callers must check for
     * 0 before using the result.
     */
    public int getIconResource() {
        int iconResource = 0;
        switch (privilegeId) {
            case PRIVILEGE_1:
                iconResource = R.drawable.r4;
                break;
            case PRIVILEGE_2:
                iconResource = R.drawable.w4;
                break;
            case PRIVILEGE_3:
                iconResource = R.drawable.v4;
                break;
            case PRIVILEGE_4:
                iconResource = R.drawable.u4;
                break;
            case PRIVILEGE_5:
                iconResource = R.drawable.x4;
                break;
            case PRIVILEGE_6:
                iconResource = R.drawable.q4;
                break;
            case PRIVILEGE_7:
                iconResource = R.drawable.s4;
                break;
            case PRIVILEGE_8:
                iconResource = R.drawable.o4;
                break;
            case PRIVILEGE_9:
                iconResource = R.drawable.p4;
                break;
            case PRIVILEGE_10:
                iconResource = R.drawable.m4;
                break;
            case PRIVILEGE_11:
                iconResource = R.drawable.n4;
                break;
            case PRIVILEGE_12:
                iconResource = R.drawable.t4;
                break;
            default:
                break;
        }
        return iconResource;
    }

    public int getPrivilegeId() {
        return privilegeId;
    }

    public String getTitle() {
        return title;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Must match the read order in the Parcel constructor.
        dest.writeInt(privilegeId);
        dest.writeString(title);
    }

    public MemberPrivilegeParser() {
    }

    protected MemberPrivilegeParser(Parcel in) {
        privilegeId = in.readInt();
        title = in.readString();
    }

    public static final Creator<MemberPrivilegeParser> CREATOR = new Creator<MemberPrivilegeParser>() {
        @Override
        public MemberPrivilegeParser createFromParcel(Parcel source) {
            return new MemberPrivilegeParser(source);
        }

        @Override
        public MemberPrivilegeParser[] newArray(int size) {
            return new MemberPrivilegeParser[size];
        }
    };
}
