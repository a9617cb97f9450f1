/*
 * Message parser for plain text. The text string is itself the payload, setFromString stores a
 * received string unchanged, and the Parcel form holds that one string.
 */
package com.solranor.im.parser;

import android.os.Parcel;
import android.os.Parcelable;

public class TextParser implements IMessageParser<String>, Parcelable {

    private String text;

    /**
     * Leaves text null until setText or setFromString runs.
     */
    protected TextParser() {
    }

    public TextParser(String text) {
        this.text = text;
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
        return text;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    /**
     * Returns the fixed type code 0.
     */
    @Override
    public int getType() {
        return 0;
    }

    @Override
    public void setFromString(String value) {
        this.text = value;
    }

    /**
     * Writes one string, which the Parcel constructor reads back; a null text comes back as null.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.text);
    }

    protected TextParser(Parcel in) {
        this.text = in.readString();
    }

    public static final Parcelable.Creator<TextParser> CREATOR = new Parcelable.Creator<TextParser>() {
        @Override
        public TextParser createFromParcel(Parcel source) {
            return new TextParser(source);
        }

        @Override
        public TextParser[] newArray(int size) {
            return new TextParser[size];
        }
    };
}
