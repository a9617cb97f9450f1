/*
 * Carries a shared link (url, image, title and an optional description) both as an IM message and
 * as a JSON bean. toPayload and encode build the same object under "u", "i", "t" and "d", and
 * setFromString and decode read it back. The timestamp is kept only in the Parcel, so it is lost
 * in any JSON round trip.
 */
package com.solranor.im.parser;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.solranor.im.mvp.bean.JsonBean;
import com.solranor.im.mvp.bean.JsonDecodable;

import org.json.JSONException;
import org.json.JSONObject;

public class LinkParser implements IMessageParser<JSONObject>, Parcelable, JsonBean {

  /**
   * image and title may be null, because decode and setFromString store null for a missing key.
   */
  private String url, image, title, description;
  private long timestamp;

  @Override public void parseJson(String data) {

  }

  @Override public JSONObject toJsonString() {
    return null;
  }

  @Override public JSONObject toPayload() {
    JSONObject json = new JSONObject();
    try {
      // A null url, image or title drops its key, since JSONObject.put with null removes it; an
      // error here is swallowed, returning whatever was added so far.
      json.put("u", url);
      json.put("i", image);
      json.put("t", title);
      if (!TextUtils.isEmpty(description)) json.put("d", description);
    } catch (JSONException e) {
    }
    return json;
  }

  @Override public int getType() {
    return 5;
  }

  @Override public void setFromString(String json) {
    try {
      JSONObject jo = new JSONObject(json);
      // The url is required; a link without a picture or title is written without its key.
      url = jo.getString("u");
      image = jo.optString("i", null);
      title = jo.optString("t", null);
      // An absent "d" leaves any earlier description in place rather than clearing it.
      if (jo.has("d")) description = jo.getString("d");
    } catch (JSONException e) {
      e.printStackTrace();
    }
  }

  @Override public int describeContents() {
    return 0;
  }

  @Override public void writeToParcel(Parcel dest, int flags) {
    dest.writeString(this.url);
    dest.writeString(this.image);
    dest.writeString(this.title);
    dest.writeString(this.description);
    // The five fields are read back by the Parcel constructor in this same order, with the
    // timestamp last.
    dest.writeLong(timestamp);
  }

  public LinkParser() {
  }

  /**
   * The timestamp stays 0 until setTimestamp is called.
   */
  public LinkParser(String url, String image, String title, String description) {
    this.url = url;
    this.image = image;
    this.title = title;
    this.description = description;
  }

  public String getUrl() {
    return url;
  }

  public String getImage() {
    return image;
  }

  public String getTitle() {
    return title;
  }

  public long getTimestamp() {
    return timestamp;
  }

  public void setImage(String image) {
    this.image = image;
  }

  public void setTimestamp(long timestamp) {
    this.timestamp = timestamp;
  }

  public String getDescription() {
    return description;
  }

  public void setDescription(String description) {
    this.description = description;
  }

  public void setImageUrl(String image) {
    this.image = image;
  }

  public void setTitle(String title) {
    this.title = title;
  }

  public void setUrl(String url) {
    this.url = url;
  }

  protected LinkParser(Parcel in) {
    this.url = in.readString();
    this.image = in.readString();
    this.title = in.readString();
    this.description = in.readString();
    this.timestamp = in.readLong();
  }

  public static final Parcelable.Creator<LinkParser> CREATOR = new Parcelable.Creator<LinkParser>() {
    @Override public LinkParser createFromParcel(Parcel source) {
      return new LinkParser(source);
    }

    @Override public LinkParser[] newArray(int size) {
      return new LinkParser[size];
    }
  };

  @Override public JSONObject encode() throws JSONException {
    JSONObject json = new JSONObject();

    json.put("u", url);
    json.put("i", image);
    json.put("t", title);
    if (!TextUtils.isEmpty(description)) json.put("d", description);

    return json;
  }

  @Override public JsonDecodable decode(JSONObject obj) throws JSONException {
    // Follows the same rules as setFromString, except that a missing "u" throws to the caller
    // instead of being printed.
    url = obj.getString("u");
    image = obj.optString("i", null);
    title = obj.optString("t", null);
    if (obj.has("d")) description = obj.getString("d");

    return this;
  }
}
