/*
 * Voice message parser keyed by a file path. toPayload sends the path alone, while toJsonString
 * and parseJson carry both path "p" and duration "d". The path constructor looks up the duration
 * of local files through MediaInfoHelper, and the Parcel form keeps path and duration.
 */
package com.solranor.im.parser;

import android.os.Parcel;
import android.os.Parcelable;

import com.solranor.im.ZugaIM;
import com.solranor.im.helper.MediaInfoHelper;

import org.json.JSONException;
import org.json.JSONObject;

public class VoiceParser implements IMessageParser<String> {

    private String path;
    private long duration;

    protected VoiceParser() {
    }

    public VoiceParser(String path) {
        this.path = path;
        loadDuration();
    }

    private void loadDuration() {
        if(!path.startsWith("/") && !path.startsWith("file:///")) return;
        duration = MediaInfoHelper.from(ZugaIM.getInstance()).getDuration(path);
    }

    /**
     * Each key is optional, so {"d":3000} updates only duration. Text that is not JSON is ignored
     * and leaves both fields as they were.
     */
    @Override
    public void parseJson(String json) {
        try {
            JSONObject root = new JSONObject(json);
            if(root.has("d")) duration = root.getLong("d");
            if(root.has("p")) path = root.getString("p");
        } catch (JSONException e) {
        }
    }

    @Override
    public String toJsonString() {
        JSONObject root = new JSONObject();
        try {
            root.put("p", path);
            root.put("d", duration);
        } catch (JSONException e) {
        }
        return root.toString();
    }

    @Override
    public String toPayload() {
        return path;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public String getPath() {
        return path;
    }

    @Override
    public int getType() {
        return 1;
    }

    public void setPath(String path) {
        this.path = path;
    }

    /**
     * Replaces only the path. duration keeps its current value and is not looked up again.
     */
    @Override
    public void setFromString(String value) {
        this.path = value;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.path);
        dest.writeLong(this.duration);
    }

    protected VoiceParser(Parcel in) {
        this.path = in.readString();
        this.duration = in.readLong();
    }

    public static final Parcelable.Creator<VoiceParser> CREATOR = new Parcelable.Creator<VoiceParser>() {
        @Override
        public VoiceParser createFromParcel(Parcel source) {
            return new VoiceParser(source);
        }

        @Override
        public VoiceParser[] newArray(int size) {
            return new VoiceParser[size];
        }
    };
}
