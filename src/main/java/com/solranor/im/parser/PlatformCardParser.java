/*
 * Message parser for a card made of an id, a profile and a name, carried as a JSON object.
 * toPayload builds that object with keys "id", "profile" and "name", and setFromString reads the
 * same keys back from JSON text, so the two round-trip. The Parcel form carries the same three
 * fields.
 */
package com.solranor.im.parser;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONException;
import org.json.JSONObject;

public class PlatformCardParser implements IMessageParser<JSONObject>, Parcelable {

    private long id;
    private String profile;
    private String name;

    protected PlatformCardParser() {
    }

    public PlatformCardParser(long id, String profile, String name) {
        this.id = id;
        this.profile = profile;
        this.name = name;
    }

    @Override
    public void parseJson(String json) {

    }

    @Override
    public JSONObject toJsonString() {
        return null;
    }

    /**
     * A JSONException from put is printed, and the object is still returned with whatever keys
     * were added before it.
     */
    @Override
    public JSONObject toPayload() {
        JSONObject payload = new JSONObject();
        try {
            payload.put("id", id);
            payload.put("profile", profile);
            payload.put("name", name);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return payload;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public long getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    @Override
    public int getType() {
        return 6;
    }

    public String getProfile() {
        return profile;
    }

    /**
     * Reads id, then name, then profile. On unparseable text or a missing key the exception is
     * printed; fields read before the failure keep their new values and the rest keep their old
     * ones.
     */
    @Override
    public void setFromString(String json) {
        try {
            JSONObject root = new JSONObject(json);
            id = root.getLong("id");
            name = root.getString("name");
            profile = root.getString("profile");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * The order id, profile, name must match the Parcel constructor below.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(this.id);
        dest.writeString(this.profile);
        dest.writeString(this.name);
    }

    protected PlatformCardParser(Parcel in) {
        this.id = in.readLong();
        this.profile = in.readString();
        this.name = in.readString();
    }

    public static final Parcelable.Creator<PlatformCardParser> CREATOR = new Parcelable.Creator<PlatformCardParser>() {
        @Override
        public PlatformCardParser createFromParcel(Parcel source) {
            return new PlatformCardParser(source);
        }

        @Override
        public PlatformCardParser[] newArray(int size) {
            return new PlatformCardParser[size];
        }
    };
}
