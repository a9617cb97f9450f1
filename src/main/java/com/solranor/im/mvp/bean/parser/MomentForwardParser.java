/*
 * Models a moment by ID, parentId, type and a MomentContentParser body, and converts it to and
 * from JSON and Android Parcels. MomentDetailParser extends it: its decode and encode call these
 * first and then add their own keys to the same object.
 */
package com.solranor.im.mvp.bean.parser;

import android.os.Parcel;
import android.os.Parcelable;

import com.solranor.im.mvp.bean.JsonDecodable;
import com.solranor.im.mvp.bean.JsonEncodable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Moment message model
 */
public class MomentForwardParser implements JsonDecodable, Parcelable, JsonEncodable {
    private static final String KEY_ID = "i";
    private static final String KEY_PARENT_ID = "p";
    private static final String KEY_TYPE = "t";
    private static final String KEY_CONTENT = "c";

    private long id;
    private long parentId;
    private int type;
    private MomentContentParser content;

    /**
     * Package-private, so code outside this package gets instances only through subclasses or
     * CREATOR.
     */
    MomentForwardParser() {
    }

    public MomentContentParser getContent() {
        return content;
    }

    public long getId() {
        return id;
    }

    @Override
    public JsonDecodable decode(JSONObject object) throws JSONException {
        // All keys are optional, and absent ones keep the current values. A present "c" must be a
        // JSON object, and it is decoded into a new MomentContentParser.
        if (object.has(KEY_ID)) {
            id = object.getLong(KEY_ID);
        }

        if (object.has(KEY_PARENT_ID)) {
            parentId = object.getLong(KEY_PARENT_ID);
        }

        if (object.has(KEY_TYPE)) {
            type = object.getInt(KEY_TYPE);
        }

        if (object.has(KEY_CONTENT)) {
            content = (MomentContentParser) new MomentContentParser().decode(object.getJSONObject(KEY_CONTENT));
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
        object.put(KEY_ID, id);
        object.put(KEY_PARENT_ID, parentId);
        object.put(KEY_TYPE, type);
        // A null content writes no "c" key, which decode accepts.
        if (content != null) {
            object.put(KEY_CONTENT, content.encode());
        }
        return object;
    }

    /** Called when the list lets the moment go; the parser holds nothing to free. */
    public void release() {
    }

    public long getParentId() {
        return parentId;
    }

    public int getType() {
        return type;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order must match the private Parcel constructor. content goes through
        // writeParcelable, so it may be null, and it is read back with MomentContentParser's class
        // loader.
        dest.writeLong(id);
        dest.writeLong(parentId);
        dest.writeInt(type);
        dest.writeParcelable(content, flags);
    }

    private MomentForwardParser(Parcel in) {
        id = in.readLong();
        parentId = in.readLong();
        type = in.readInt();
        content = in.readParcelable(MomentContentParser.class.getClassLoader());
    }

    /**
     * Always builds a MomentForwardParser, even when a subclass instance was written.
     */
    public static final Creator<MomentForwardParser> CREATOR = new Creator<MomentForwardParser>() {
        @Override
        public MomentForwardParser createFromParcel(Parcel source) {
            return new MomentForwardParser(source);
        }

        @Override
        public MomentForwardParser[] newArray(int size) {
            return new MomentForwardParser[size];
        }
    };
}
