/*
 * Holds an article reference (id, cover, title, summary) as an IM message. toPayload writes the
 * four fields as a JSON object under their own names, and setFromString reads the same keys back.
 * The Parcel constructor reads the fields in the order writeToParcel wrote them.
 */
package com.solranor.im.parser;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONException;
import org.json.JSONObject;

public class ArticleParser implements IMessageParser<JSONObject> {

  private int id;
  private String cover, title, summary;

  @Override public void parseJson(String data) {

  }

  @Override public JSONObject toJsonString() {
    return null;
  }

  @Override public JSONObject toPayload() {
    // A null cover, title or summary is left out, because JSONObject.put with a null value removes
    // the key; setFromString then fails on that key.
    JSONObject json = new JSONObject();
    try {
      json.put("id", id);
      json.put("cover", cover);
      json.put("title", title);
      json.put("summary", summary);
    } catch (JSONException e) {
      e.printStackTrace();
    }
    return json;
  }

  @Override public int getType() {
    return 5;
  }

  @Override public void setFromString(String json) {
    try {
      JSONObject jo = new JSONObject(json);
      // All four keys are required. If one is missing, the fields read before it keep their new
      // values and the rest stay as they were; with no "summary", only id, cover and title are
      // updated.
      id = jo.getInt("id");
      cover = jo.getString("cover");
      title = jo.getString("title");
      summary = jo.getString("summary");
    } catch (JSONException e) {
      e.printStackTrace();
    }
  }

  @Override public int describeContents() {
    return 0;
  }

  @Override public void writeToParcel(Parcel dest, int flags) {
    dest.writeInt(this.id);
    dest.writeString(this.cover);
    dest.writeString(this.title);
    dest.writeString(this.summary);
  }

  public ArticleParser() {
  }

  public void setId(int id) {
    this.id = id;
  }

  public int getId() {
    return id;
  }

  public void setCover(String cover) {
    this.cover = cover;
  }

  public String getCover() {
    return cover;
  }

  public void setTitle(String title) {
    this.title = title;
  }

  public String getTitle() {
    return title;
  }

  public void setSummary(String summary) {
    this.summary = summary;
  }

  protected ArticleParser(Parcel in) {
    this.id = in.readInt();
    this.cover = in.readString();
    this.title = in.readString();
    this.summary = in.readString();
  }

  public static final Parcelable.Creator<ArticleParser> CREATOR = new Parcelable.Creator<ArticleParser>() {
    @Override public ArticleParser createFromParcel(Parcel source) {
      return new ArticleParser(source);
    }

    @Override public ArticleParser[] newArray(int size) {
      return new ArticleParser[size];
    }
  };
}
