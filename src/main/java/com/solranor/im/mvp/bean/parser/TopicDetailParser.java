/*
 * Extends a topic with a banner, follow count, view count and followed state, adding them to both
 * JSON decoding and parcelling. Both paths handle the Topic part first and then the extra fields.
 * The parcel layout is therefore the Topic fields followed by banner, follow, view and followed.
 */
package com.solranor.im.mvp.bean.parser;

import android.os.Parcel;
import android.os.Parcelable;

import com.solranor.im.mvp.bean.JsonDecodable;

import org.json.JSONException;
import org.json.JSONObject;

public class TopicDetailParser extends Topic {

    private int follow;
    private int view;
    private String banner;
    private boolean followed;

    private static final String BANNER_KEY = "banner";
    private static final String FOLLOW_KEY = "follow";
    private static final String VIEW_KEY = "view";
    private static final String FOLLOWED_KEY = "followed";
    public TopicDetailParser() {
    }

    /**
     * This CREATOR hides Topic's, so a parcel written by this class is rebuilt with the subclass
     * fields rather than as a plain Topic.
     */
    public static final Parcelable.Creator<TopicDetailParser> CREATOR = new Parcelable.Creator<TopicDetailParser>() {
        @Override
        public TopicDetailParser createFromParcel(Parcel in) {
            return new TopicDetailParser(in);
        }

        @Override
        public TopicDetailParser[] newArray(int size) {
            return new TopicDetailParser[size];
        }
    };

    public TopicDetailParser(Parcel in) {
        super(in);
        banner = in.readString();
        follow = in.readInt();
        view = in.readInt();
        // followed travels as a byte: writeToParcel writes 1 for true and 0 for false, and any
        // non-zero byte reads back as true.
        followed = in.readByte() != 0;
    }

    /**
     * All four extra keys are required. A missing one throws JSONException after the Topic fields
     * have already been overwritten.
     */
    @Override
    public JsonDecodable decode(JSONObject json) throws JSONException {
        super.decode(json);
        banner = json.getString(BANNER_KEY);
        follow = json.getInt(FOLLOW_KEY);
        view = json.getInt(VIEW_KEY);
        followed = json.getBoolean(FOLLOWED_KEY);
        return this;
    }

    public String getBanner() {
        return banner;
    }

    public int getFollow() {
        return follow;
    }

    public int getView() {
        return view;
    }

    public boolean getFollowed() {
        return followed;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(banner);
        dest.writeInt(follow);
        dest.writeInt(view);
        dest.writeByte((byte) (followed ? 1 : 0));
    }

    public void setFollowed(boolean followed) {
        this.followed = followed;
    }

}
