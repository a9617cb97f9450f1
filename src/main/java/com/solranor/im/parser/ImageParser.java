/*
 * Describes an image by its Uri, width and height, stored in JSON under "u", "w" and "h". The JSON
 * comes both as a string (toJsonString, parseJson) and as an object (encode, decode). The Parcel
 * also carries the loaded flag. None of the JSON forms include loaded, so decoding leaves it as it
 * was.
 */
package com.solranor.im.parser;

import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

import com.solranor.im.mvp.bean.JsonDecodable;
import com.solranor.im.mvp.bean.JsonEncodable;
import com.solranor.im.utils.MediaFileUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class ImageParser implements Parcelable, JsonDecodable, JsonEncodable {
  private Uri uri;
  private int width;
  private int height;
  private boolean loaded;

  public ImageParser() {
  }

  public void parseJson(String str) {
    try {
      JSONObject json = new JSONObject(str);
      // Every key is required; an error is only printed, and the fields read before it stay
      // updated.
      uri = MediaFileUtils.parseUriOrFile(json.getString("u"));
      width = json.getInt("w");
      height = json.getInt("h");
    } catch (JSONException e) {
      e.printStackTrace();
    }
  }

  public String toJsonString() {
    JSONObject json = new JSONObject();
    try {
      // Requires a non-null uri, as encode does.
      json.put("u", uri.toString());
      json.put("w", width);
      json.put("h", height);
    } catch (JSONException e) {
      e.printStackTrace();
    }
    return json.toString();
  }

  public Uri getUri() {
    return uri;
  }

  public boolean isLoaded() {
    return loaded;
  }

  public int getType() {
    return 2;
  }

  public int getHeight() {
    return height;
  }

  public int getWidth() {
    return width;
  }

  public ImageParser(Uri uri, int width, int height) {
    this.uri = uri;
    this.width = width;
    this.height = height;
  }

  public void setUri(Uri uri) {
    this.uri = uri;
  }

  @Override public int describeContents() {
    return 0;
  }

  public void setLoaded(boolean loaded) {
    this.loaded = loaded;
  }

  @Override public void writeToParcel(Parcel dest, int flags) {
    dest.writeParcelable(this.uri, 0);
    dest.writeInt(this.width);
    dest.writeInt(this.height);
    // The flag travels as one byte, 1 for true, and the Parcel constructor treats any non-zero
    // byte as true.
    dest.writeByte(this.loaded ? (byte) 1 : (byte) 0);
  }

  protected ImageParser(Parcel in) {
    this.uri = in.readParcelable(Uri.class.getClassLoader());
    this.width = in.readInt();
    this.height = in.readInt();
    this.loaded = in.readByte() != 0;
  }

  public static final Parcelable.Creator<ImageParser> CREATOR = new Parcelable.Creator<ImageParser>() {
    @Override public ImageParser createFromParcel(Parcel source) {
      return new ImageParser(source);
    }

    @Override public ImageParser[] newArray(int size) {
      return new ImageParser[size];
    }
  };

  @Override public JSONObject encode() throws JSONException {
    JSONObject json = new JSONObject();
    json.put("u", uri.toString());
    json.put("w", width);
    json.put("h", height);
    return json;
  }

  @Override public JsonDecodable decode(JSONObject obj) throws JSONException {
    uri = MediaFileUtils.parseUriOrFile(obj.getString("u"));
    width = obj.getInt("w");
    height = obj.getInt("h");
    // Unlike parseJson, a missing key throws to the caller, though the fields before it are
    // already assigned; returning this lets calls be chained.
    return this;
  }
}
