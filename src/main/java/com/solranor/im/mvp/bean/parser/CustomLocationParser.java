/*
 * Holds a shared location (name, description, place, latitude, longitude and an ID) and moves it
 * through JSON, under one- and two-letter keys, and through Android Parcels. Callers build it with
 * the five-argument constructor before encoding, or empty before decode. The parcel pair writes
 * and reads the six fields in one fixed order.
 */
package com.solranor.im.mvp.bean.parser;

import android.os.Parcel;
import android.os.Parcelable;

import com.solranor.im.mvp.bean.JsonBean;
import com.solranor.im.mvp.bean.JsonDecodable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Custom location message bean
 */

public class CustomLocationParser implements JsonBean, Parcelable {
    /**
     * encode and decode share these keys, so changing one changes the JSON format in both
     * directions.
     */
    private static final String KEY_ID = "i";
    private static final String KEY_NAME = "n";
    private static final String KEY_LONGITUDE = "lo";
    private static final String KEY_LATITUDE = "la";
    private static final String KEY_PLACE = "p";
    private static final String KEY_DESCRIPTION = "d";

    private long id;
    private String name;
    private double latitude;
    private double longitude;
    private String place;
    private String description;

    /**
     * The constructor takes no ID, so the ID stays 0 until decode sets it.
     */
    public CustomLocationParser(String name, String description, String place, double longitude, double latitude) {
        this.name = name;
        this.description = description;
        this.place = place;
        this.longitude = longitude;
        this.latitude = latitude;
    }

    public String getDescription() {
        return description;
    }

    public long getId() {
        return id;
    }


    @Override
    public JsonDecodable decode(JSONObject object) throws JSONException {
        // Every key is optional, and a missing key leaves the field's current value. Decoding into
        // an instance built by the five-argument constructor therefore keeps those values for any
        // keys the JSON lacks.
        if (object.has(KEY_ID)) {
            id = object.getLong(KEY_ID);
        }

        if (object.has(KEY_NAME)) {
            name = object.getString(KEY_NAME);
        }

        if (object.has(KEY_DESCRIPTION)) {
            description = object.getString(KEY_DESCRIPTION);
        }

        if (object.has(KEY_LONGITUDE)) {
            longitude = object.getDouble(KEY_LONGITUDE);
        }

        if (object.has(KEY_LATITUDE)) {
            latitude = object.getDouble(KEY_LATITUDE);
        }

        if (object.has(KEY_PLACE)) {
            place = object.getString(KEY_PLACE);
        }
        return this;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public JSONObject encode() throws JSONException {
        JSONObject object = new JSONObject();
        // All six keys are written, but JSONObject.put drops a key whose string value is null. put
        // throws JSONException if longitude or latitude is NaN or infinite.
        object.put(KEY_ID, id);
        object.put(KEY_NAME, name);
        object.put(KEY_DESCRIPTION, description);
        object.put(KEY_LONGITUDE, longitude);
        object.put(KEY_LATITUDE, latitude);
        object.put(KEY_PLACE, place);
        return object;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public String getName() {
        return name;
    }

    public String getPlace() {
        return place;
    }


    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This order (ID, name, description, place, longitude, latitude) differs from encode's
        // order, but it must match the Parcel constructor exactly.
        dest.writeLong(id);
        dest.writeString(name);
        dest.writeString(description);
        dest.writeString(place);
        dest.writeDouble(longitude);
        dest.writeDouble(latitude);
    }

    /**
     * Needed for the decode path, which fills an empty instance.
     */
    public CustomLocationParser() {
    }

    protected CustomLocationParser(Parcel in) {
        id = in.readLong();
        name = in.readString();
        description = in.readString();
        place = in.readString();
        longitude = in.readDouble();
        latitude = in.readDouble();
    }

    public static final Creator<CustomLocationParser> CREATOR = new Creator<CustomLocationParser>() {
        @Override
        public CustomLocationParser createFromParcel(Parcel source) {
            return new CustomLocationParser(source);
        }

        @Override
        public CustomLocationParser[] newArray(int size) {
            return new CustomLocationParser[size];
        }
    };
}
