/*
 * Holds a phone number and its code, filled from JSON by decode or through the setters, and passes
 * them between components as a Parcel.
 */
package com.solranor.im.mvp.bean.parser;

import android.os.Parcel;
import android.os.Parcelable;

import com.solranor.im.mvp.bean.JsonDecodable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Mobile information
 */

public class MobileParser implements JsonDecodable, Parcelable {
    private int code;
    private String mobile;

    @Override
    public JsonDecodable decode(JSONObject object) throws JSONException {
        // Both keys are optional, and absent ones keep the current values, which are 0 and null on
        // a fresh instance. A "code" that cannot be read as an int throws JSONException.
        if (object.has("code")) {
            code = object.getInt("code");
        }

        if (object.has("mobile")) {
            mobile = object.getString("mobile");
        }
        return this;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public int getCode() {
        return code;
    }

    public String getMobile() {
        return mobile;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order must match the Parcel constructor: code first, then mobile.
        dest.writeInt(code);
        dest.writeString(mobile);
    }

    /**
     * Needed by callers that decode into the object or use the setters.
     */
    public MobileParser() {
    }

    protected MobileParser(Parcel in) {
        code = in.readInt();
        mobile = in.readString();
    }

    public static final Creator<MobileParser> CREATOR = new Creator<MobileParser>() {
        @Override
        public MobileParser createFromParcel(Parcel source) {
            return new MobileParser(source);
        }

        @Override
        public MobileParser[] newArray(int size) {
            return new MobileParser[size];
        }
    };
}
