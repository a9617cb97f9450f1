/*
 * Holds the body of a moment (text, images, time, an optional link and an optional video) and
 * converts it to and from JSON and Android Parcels. ImageParser, LinkParser and VideoParser handle
 * the nested items: each is built fresh and decodes or encodes its own sub-object, so this class
 * only arranges keys and lists. MomentForwardParser embeds this object under its content key.
 */
package com.solranor.im.mvp.bean.parser;

import android.os.Parcel;
import android.os.Parcelable;

import com.solranor.im.mvp.bean.JsonDecodable;
import com.solranor.im.mvp.bean.JsonEncodable;
import com.solranor.im.parser.ImageParser;
import com.solranor.im.parser.LinkParser;
import com.solranor.im.parser.VideoParser;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Moment content message bean
 */

public class MomentContentParser implements JsonDecodable, JsonEncodable, Parcelable {
    /**
     * These keys are instance fields rather than static ones, but they are constant and define the
     * JSON format for both encode and decode.
     */
    private final String textKey = "t";
    private final String imagesKey = "i";
    private final String timeKey = "m";
    private final String linkKey = "w";
    private final String videoKey = "v";
    private String text;
    /**
     * Starts empty rather than null, so getImages and encode work on an instance that was never
     * decoded.
     */
    private List<ImageParser> images = new ArrayList<>();
    private long time;
    private LinkParser link;
    private VideoParser video;

    public MomentContentParser() {
    }

    public long getTime() {
        return time;
    }

    public List<ImageParser> getImages() {
        return this.images;
    }

    @Override
    public JsonDecodable decode(JSONObject object) throws JSONException {
        if (object.has(textKey)) {
            text = object.getString(textKey);
        }

        // The list is cleared only when "i" is present. Each array element must then be a JSON
        // object, and it is decoded into a new ImageParser. Without "i", the earlier images stay.
        if (object.has(imagesKey)) {
            JSONArray imagesArray = object.getJSONArray(imagesKey);
            images.clear();
            for (int i = 0; i < imagesArray.length(); i++) {
                images.add((ImageParser) new ImageParser().decode(imagesArray.getJSONObject(i)));
            }
        }

        if (object.has(timeKey)) {
            time = object.getLong(timeKey);
        }

        if (object.has(linkKey)) {
            // A new LinkParser or VideoParser replaces any previous one. If the key is missing,
            // the old reference stays, which is null on a fresh instance.
            link = (LinkParser) new LinkParser().decode(object.getJSONObject(linkKey));
        }

        if (object.has(videoKey)) {
            video = (VideoParser) new VideoParser().decode(object.getJSONObject(videoKey));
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
        object.put(textKey, text);
        // An empty list writes no "i" key at all. Null entries are skipped, so a list that holds
        // only nulls writes an empty array.
        if (!images.isEmpty()) {
            JSONArray array = new JSONArray();
            for (ImageParser image : images) {
                if (image != null) {
                    array.put(image.encode());
                }
            }
            object.put(imagesKey, array);
        }
        object.put(timeKey, time);
        if (link != null) {
            object.put(linkKey, link.encode());
        }
        if (video != null) {
            object.put(videoKey, video.encode());
        }
        return object;
    }

    public String getText() {
        return text;
    }

    public VideoParser getVideo() {
        return video;
    }

    public LinkParser getLink() {
        return link;
    }

    public void setText(String text) {
        this.text = text;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(text);
        // The order must match the Parcel constructor: text, then images as a typed list, then
        // time, then link and video through writeParcelable, which also carries null.
        dest.writeTypedList(images);
        dest.writeLong(time);
        dest.writeParcelable(link, flags);
        dest.writeParcelable(video, flags);
    }

    private MomentContentParser(Parcel in) {
        text = in.readString();
        images = in.createTypedArrayList(ImageParser.CREATOR);
        time = in.readLong();
        link = in.readParcelable(LinkParser.class.getClassLoader());
        video = in.readParcelable(VideoParser.class.getClassLoader());
    }

    public static final Creator<MomentContentParser> CREATOR = new Creator<MomentContentParser>() {
        @Override
        public MomentContentParser createFromParcel(Parcel source) {
            return new MomentContentParser(source);
        }

        @Override
        public MomentContentParser[] newArray(int size) {
            return new MomentContentParser[size];
        }
    };
}
