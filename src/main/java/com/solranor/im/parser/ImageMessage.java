/*
 * Represents a photo message by its Uri and a width-to-height aspect ratio. toJsonString and
 * parseJson carry both values under the keys "p" and "r", while the payload and setFromString
 * carry only the Uri.
 */
package com.solranor.im.parser;

import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * photo message used in IM service.
 */
public class ImageMessage implements IMessageParser<String>, Parcelable {

  public Uri uri;
  public Double aspectRatio;

  @Override public void parseJson(String data) {
    try {
      JSONObject json = new JSONObject(data);
      if (json.has("p")) {
        uri = Uri.parse(json.getString("p"));
      }
      if (json.has("r")) {
        aspectRatio = json.getDouble("r");
      }
    } catch (JSONException e) {
      // Any parse error resets both fields, even a Uri that was already read before a bad "r"
      // value.
      uri = null;
      aspectRatio = 1d;
    }
  }

  @Override public String toJsonString() {
    JSONObject json = new JSONObject();
    try {
      json.put("p", uri);
      json.put("r", aspectRatio);
    } catch (JSONException e) {
    }

    return json.toString();
  }

  @Override public String toPayload() {
    // Requires a Uri to be set; the aspect ratio is not part of the payload.
    return uri.toString();
  }

  @Override public int getType() {
    return 2;
  }

  @Override public void setFromString(String json) {
    uri = Uri.parse(json);
  }

  @Override public String toString() {
    return "ImageMessage{" +
        "url='" + uri + '\'' +
        ", asp=" + aspectRatio +
        '}';
  }

  @Override public int describeContents() {
    return 0;
  }

  @Override public void writeToParcel(Parcel dest, int flags) {
    dest.writeParcelable(this.uri, 0);
    // A null ratio is written as 1, so a parcelled message always comes back with a ratio.
    dest.writeDouble(aspectRatio == null ? 1 : aspectRatio);
  }

  protected ImageMessage() {
  }

  public ImageMessage(Uri uri, int width, int height) {
    this.uri = uri;
    // Divides as doubles, so 1080 by 1920 gives 0.5625; a height of 0 yields infinity or NaN
    // rather than an exception.
    aspectRatio = (double) width / height;
  }

  public Uri getUri() {
    return uri;
  }

  public void setUri(Uri uri) {
    this.uri = uri;
  }

  public Double getAspectRatio() {
    return aspectRatio;
  }

  protected ImageMessage(Parcel in) {
    this.uri = in.readParcelable(Uri.class.getClassLoader());
    this.aspectRatio = in.readDouble();
  }

  public static final Parcelable.Creator<ImageMessage> CREATOR = new Parcelable.Creator<ImageMessage>() {
    @Override public ImageMessage createFromParcel(Parcel source) {
      return new ImageMessage(source);
    }

    @Override public ImageMessage[] newArray(int size) {
      return new ImageMessage[size];
    }
  };
}
