/*
 * Describes a video message: the video Uri, its duration and size, and a cover image Uri with its
 * width and height. toPayload and encode build the same JSON layout, and decode and setFromString
 * read it back, so one object can be written and another filled from the result. The Parcel
 * constructor mirrors writeToParcel. parseJson and toJsonString only forward to setFromString and
 * toPayload.
 */
package com.solranor.im.parser;

import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

import com.solranor.im.mvp.bean.JsonDecodable;
import com.solranor.im.mvp.bean.JsonEncodable;

import org.json.JSONException;
import org.json.JSONObject;

public class VideoParser implements IMessageParser<JSONObject>, JsonDecodable, JsonEncodable {

    /**
     * The no-argument constructor leaves these null or 0. They are set by the six-argument
     * constructor, the setters, or one of the readers.
     */
    private Uri videoUrl;
    private long videoDuration;
    private long videoSize;

    private Uri coverUrl;
    private int coverWidth;
    private int coverHeight;

    public VideoParser() {

    }

    public VideoParser(Uri videoUrl, long videoDuration, long videoSize, Uri coverUrl, int coverWidth, int coverHeight) {
        this.videoUrl = videoUrl;
        this.videoDuration = videoDuration;
        this.videoSize = videoSize;
        this.coverUrl = coverUrl;
        this.coverWidth = coverWidth;
        this.coverHeight = coverHeight;
    }

    @Override
    public void parseJson(String json) {
        setFromString(json);
    }

    @Override
    public JSONObject toJsonString() {
        return toPayload();
    }

    /**
     * Layout: top-level "u" for the video Uri, "d" for duration, "l" for size, and "i" for an
     * object with the cover's "u", "w" and "h". For example, a 720 by 1280 cover gives an "i"
     * object with "w":720 and "h":1280. Unlike encode, this catches JSONException, prints it and
     * returns whatever was built.
     */
    @Override
    public JSONObject toPayload() {
        JSONObject payload = new JSONObject();
        try {
            // The Uri object itself is stored; its string form is what getString later hands to
            // Uri.parse.
            payload.put("u", videoUrl);
            payload.put("d", videoDuration);
            payload.put("l", videoSize);

            JSONObject image = new JSONObject();
            image.put("u", coverUrl);
            image.put("w", coverWidth);
            image.put("h", coverHeight);

            payload.put("i", image);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return payload;
    }

    /**
     * Every key is required and read in order. A missing or mistyped one throws to the caller and
     * leaves the fields read before it changed. Returns this so the call can be chained.
     */
    @Override
    public JsonDecodable decode(JSONObject root) throws JSONException {
        videoUrl = Uri.parse(root.getString("u"));
        videoDuration = root.getLong("d");
        // Size is read with getLong to match the long field, so large sizes are read back as written.
        videoSize = root.getLong("l");

        JSONObject image = root.getJSONObject("i");
        coverUrl = Uri.parse(image.getString("u"));
        coverWidth = image.getInt("w");
        coverHeight = image.getInt("h");
        return this;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Same layout as toPayload, but a JSONException propagates to the caller instead of being
     * printed.
     */
    @Override
    public JSONObject encode() throws JSONException {
        JSONObject root = new JSONObject();
        root.put("u", videoUrl);
        root.put("d", videoDuration);
        root.put("l", videoSize);

        JSONObject image = new JSONObject();
        image.put("u", coverUrl);
        image.put("w", coverWidth);
        image.put("h", coverHeight);

        root.put("i", image);
        return root;
    }

    public int getCoverHeight() {
        return coverHeight;
    }

    public Uri getCoverUrl() {
        return coverUrl;
    }

    @Override
    public int getType() {
        return 7;
    }

    public int getCoverWidth() {
        return coverWidth;
    }

    public long getVideoDuration() {
        return videoDuration;
    }

    /**
     * Works like decode but from JSON text, and it swallows any JSONException, including one from
     * unparseable text. Fields read before the failure are updated, and the rest keep their old
     * values.
     */
    @Override
    public void setFromString(String json) {
        try {
            JSONObject root = new JSONObject(json);
            videoUrl = Uri.parse(root.getString("u"));
            videoDuration = root.getLong("d");
            // Same long read of the size as in decode.
            videoSize = root.getLong("l");

            JSONObject image = root.getJSONObject("i");
            coverUrl = Uri.parse(image.getString("u"));
            coverWidth = image.getInt("w");
            coverHeight = image.getInt("h");
        } catch (JSONException e) {
        }
    }

    public long getVideoSize() {
        return videoSize;
    }

    public Uri getVideoUrl() {
        return videoUrl;
    }

    public void setCoverHeight(int coverHeight) {
        this.coverHeight = coverHeight;
    }

    public void setCoverUrl(Uri coverUrl) {
        this.coverUrl = coverUrl;
    }

    public void setCoverWidth(int coverWidth) {
        this.coverWidth = coverWidth;
    }

    public void setVideoDuration(long videoDuration) {
        this.videoDuration = videoDuration;
    }

    public void setVideoSize(long videoSize) {
        this.videoSize = videoSize;
    }

    @Override
    public String toString() {
        return "VideoParser{" +
                "videoUrl='" + videoUrl + '\'' +
                ", videoDuration=" + videoDuration +
                ", videoSize=" + videoSize +
                ", coverUrl='" + coverUrl + '\'' +
                ", coverWidth=" + coverWidth +
                ", coverHeight=" + coverHeight +
                '}';
    }

    public void setVideoUrl(Uri videoUrl) {
        this.videoUrl = videoUrl;
    }

    /**
     * Writes the Uris as nested Parcelables with flags 0, along with the longs and ints. The
     * Parcel constructor must read in this exact order with Uri's class loader.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(this.videoUrl, 0);
        dest.writeLong(this.videoDuration);
        dest.writeLong(this.videoSize);
        dest.writeParcelable(this.coverUrl, 0);
        dest.writeInt(this.coverWidth);
        dest.writeInt(this.coverHeight);
    }

    protected VideoParser(Parcel in) {
        this.videoUrl = in.readParcelable(Uri.class.getClassLoader());
        this.videoDuration = in.readLong();
        this.videoSize = in.readLong();
        this.coverUrl = in.readParcelable(Uri.class.getClassLoader());
        this.coverWidth = in.readInt();
        this.coverHeight = in.readInt();
    }

    public static final Parcelable.Creator<VideoParser> CREATOR = new Parcelable.Creator<VideoParser>() {
        @Override
        public VideoParser createFromParcel(Parcel source) {
            return new VideoParser(source);
        }

        @Override
        public VideoParser[] newArray(int size) {
            return new VideoParser[size];
        }
    };
}
