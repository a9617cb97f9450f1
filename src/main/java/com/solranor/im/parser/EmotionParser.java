/*
 * Wraps a single emotion string as an IM message: the payload is the string itself, and
 * setFromString stores its input unchanged, so a payload round-trips without any parsing.
 */
package com.solranor.im.parser;

import android.os.Parcel;
import android.os.Parcelable;

public class EmotionParser implements IMessageParser<String>, Parcelable {

    private String emotion;

    @Override
    public void parseJson(String data) {

    }

    @Override
    public String toJsonString() {
        return null;
    }

    @Override
    public String toPayload() {
        return emotion;
    }

    @Override public int describeContents() {
        return 0;
    }

    public EmotionParser(String emotion) {
        this.emotion = emotion;
    }

    public String getEmotion() {
        return emotion;
    }

    public void setEmotion(String emotion) {
        this.emotion = emotion;
    }

    @Override public int getType() {
        return 4;
    }

    @Override public void setFromString(String json) {
        emotion = json;
    }

    @Override public void writeToParcel(Parcel dest, int flags) {
        // The parcel holds only the emotion string, which the Parcel constructor below reads back.
        dest.writeString(this.emotion);
    }

  protected EmotionParser(Parcel in) {
    this.emotion = in.readString();
  }

  public static final Parcelable.Creator<EmotionParser> CREATOR = new Parcelable.Creator<EmotionParser>() {
    @Override public EmotionParser createFromParcel(Parcel source) {
      return new EmotionParser(source);
    }

    @Override public EmotionParser[] newArray(int size) {
      return new EmotionParser[size];
    }
  };
}
