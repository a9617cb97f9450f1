/*
 * Message parser whose whole content is one long id. toPayload writes it as a decimal string,
 * setFromString parses it back, and the Parcel form carries the same single long.
 */
package com.solranor.im.parser;

import android.os.Parcel;
import android.os.Parcelable;

public class NameCardParser implements IMessageParser<String>, Parcelable {

    private long id;

    protected NameCardParser() {
    }

    public NameCardParser(long id) {
        this.id = id;
    }

    @Override
    public void parseJson(String json) {

    }

    @Override
    public String toJsonString() {
        return null;
    }

    @Override
    public String toPayload() {
        return Long.toString(id);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public long getId() {
        return id;
    }

    /**
     * Returns the fixed type code 3.
     */
    @Override
    public int getType() {
        return 3;
    }

    /**
     * Long.valueOf throws NumberFormatException on a non-numeric or out-of-range string such as
     * "12a". "42" sets id to 42, and the round trip with toPayload keeps the value.
     */
    @Override
    public void setFromString(String value) {
        id = Long.valueOf(value);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(this.id);
    }

    protected NameCardParser(Parcel in) {
        this.id = in.readLong();
    }

    public static final Parcelable.Creator<NameCardParser> CREATOR = new Parcelable.Creator<NameCardParser>() {
        @Override
        public NameCardParser createFromParcel(Parcel source) {
            return new NameCardParser(source);
        }

        @Override
        public NameCardParser[] newArray(int size) {
            return new NameCardParser[size];
        }
    };
}
