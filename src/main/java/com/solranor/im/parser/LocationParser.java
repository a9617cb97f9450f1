/*
 * Holds a map location (latitude, longitude, zoom) as an IM message. toPayload and setFromString
 * use the keys "latitude", "longitude" and "zoom", and the Parcel stores the values in that order.
 * getMapUrl turns them into a static map URL through MapUrlUtils.
 */
package com.solranor.im.parser;

import android.os.Parcel;
import android.os.Parcelable;

import com.solranor.im.utils.Logger;
import com.solranor.im.utils.MapUrlUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class LocationParser implements IMessageParser<JSONObject>, Parcelable {

  public static final int TYPE_NORMAL = 0;
  public static final int TYPE_SATELLITE = 1;
  public static final int TYPE_TERRAIN = 2;
  public static final int TYPE_HYBRID = 3;

  private double latitude;
  private double longitude;
  private int zoom;

  @Override public void parseJson(String data) {

  }

  @Override public JSONObject toJsonString() {
    return null;
  }

  @Override public JSONObject toPayload() {
    // JSONObject.put rejects NaN and infinite doubles, and the error is swallowed here; a NaN
    // latitude gives an empty object, because the keys after it are never added.
    JSONObject json = new JSONObject();
    try {
      json.put("latitude", latitude);
      json.put("longitude", longitude);
      json.put("zoom", zoom);
    } catch (JSONException e) {
    }
    return json;
  }

  @Override public int getType() {
    return 8;
  }

  @Override public void setFromString(String json) {
    try {
      JSONObject jo = new JSONObject(json);

      // All three keys are required; a failure is only printed, and the fields read before it stay
      // updated.
      latitude = jo.getDouble("latitude");
      longitude = jo.getDouble("longitude");
      zoom = jo.getInt("zoom");
    } catch (JSONException e) {
      e.printStackTrace();
    }
  }

  /**
   * The no-argument constructor leaves all three values at 0.
   */
  protected LocationParser() {
  }

  public LocationParser(double latitude, double longitude, int zoom) {
    this.latitude = latitude;
    this.longitude = longitude;
    this.zoom = zoom;
  }

  @Override public int describeContents() {
    return 0;
  }

  public double getLatitude() {
    return latitude;
  }

  public double getLongitude() {
    return longitude;
  }

  public int getZoom() {
    return zoom;
  }

  public String getMapUrl() {
    // The argument order is zoom, then longitude before latitude, then the fixed values 120 and
    // 250.
    String url = MapUrlUtils.buildStaticMapUrl(zoom, longitude, latitude, 120, 250);
    Logger.getInstance().debug("location url: " + url);
    return url;
  }

  public void setLatitude(double latitude) {
    this.latitude = latitude;
  }

  public void setLongitude(double longitude) {
    this.longitude = longitude;
  }

  public void setZoom(int zoom) {
    this.zoom = zoom;
  }

  @Override public void writeToParcel(Parcel dest, int flags) {
    dest.writeDouble(this.latitude);
    dest.writeDouble(this.longitude);
    dest.writeInt(this.zoom);
  }

  protected LocationParser(Parcel in) {
    this.latitude = in.readDouble();
    this.longitude = in.readDouble();
    this.zoom = in.readInt();
  }

  public static final Parcelable.Creator<LocationParser> CREATOR = new Parcelable.Creator<LocationParser>() {
    @Override public LocationParser createFromParcel(Parcel source) {
      return new LocationParser(source);
    }

    @Override public LocationParser[] newArray(int size) {
      return new LocationParser[size];
    }
  };
}
