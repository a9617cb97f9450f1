/*
 * Holds a community topic, decodes it from JSON and passes it between Android components as a
 * Parcelable. The Parcel constructor must read fields in exactly the order writeToParcel writes
 * them: id, name, profile, moment, desc, type. TopicDetailParser appends its own fields after
 * these, so changing either order breaks both classes. The setters for id, moment, name and
 * profile return this for chaining.
 */
package com.solranor.im.mvp.bean.parser;

import android.os.Parcel;
import android.os.Parcelable;

import com.solranor.im.mvp.bean.JsonBean;
import com.solranor.im.mvp.bean.JsonDecodable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 社圈话题
 */
public class Topic implements JsonBean, Parcelable {
    /** 话题id */
    private long id;
    /** 话题名称 */
    private String name;
    /** 话题头像 */
    private String profile;
    private int moment;
    /** 话题描述 */
    private String desc;
    private int type;

    private static final String ID_KEY = "id";
    private static final String NAME_KEY = "name";
    private static final String PROFILE_KEY = "profile";
    private static final String MOMENT_KEY = "moment";
    private static final String DESC_KEY = "desc";
    private static final String TYPE_KEY = "type";

    public Topic() {
    }

    /**
     * Protected so the subclass can reuse it. It consumes exactly the values writeToParcel
     * produced, leaving the parcel positioned at any subclass data that follows.
     */
    protected Topic(Parcel in) {
        id = in.readLong();
        name = in.readString();
        profile = in.readString();
        moment = in.readInt();
        desc = in.readString();
        type = in.readInt();

    }

    public String getDesc() {
        return desc;
    }

    public long getId() {
        return id;
    }

    /**
     * id, name, profile and moment are required and throw JSONException when missing. desc is read
     * only when present and otherwise keeps its previous value. type falls back to 0 through
     * optInt.
     */
    @Override
    public JsonDecodable decode(JSONObject json) throws JSONException {
        id = json.getLong(ID_KEY);
        name = json.getString(NAME_KEY);
        profile = json.getString(PROFILE_KEY);
        moment = json.getInt(MOMENT_KEY);
        if (json.has(DESC_KEY)) {
            desc = json.getString(DESC_KEY);
        }
        type = json.optInt(TYPE_KEY);
        return this;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public JSONObject encode() throws JSONException {
        return null;
    }

    public int getType() {
        return type;
    }

    public int getMoment() {
        return moment;
    }

    public String getName() {
        return name;
    }

    public String getProfile() {
        return profile;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public Topic setId(long id) {
        this.id = id;
        return this;
    }

    public Topic setMoment(int moment) {
        this.moment = moment;
        return this;
    }

    public Topic setName(String name) {
        this.name = name;
        return this;
    }

    public Topic setProfile(String profile) {
        this.profile = profile;
        return this;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(id);
        dest.writeString(name);
        dest.writeString(profile);
        dest.writeInt(moment);
        dest.writeString(desc);
        dest.writeInt(type);
    }

    /**
     * Android locates this static CREATOR field to rebuild a Topic from a parcel; it delegates to
     * the Parcel constructor.
     */
    public static final Creator<Topic> CREATOR = new Creator<Topic>() {
        @Override
        public Topic createFromParcel(Parcel in) {
            return new Topic(in);
        }

        @Override
        public Topic[] newArray(int size) {
            return new Topic[size];
        }
    };
}
