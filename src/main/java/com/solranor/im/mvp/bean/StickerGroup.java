/*
 * Stores a sticker group's metadata and keeps its stickers as one JSON array string, which becomes
 * Sticker objects only when getStickerList is called. Instances come from the no-argument
 * constructor, from explicit values, or from a JSON object whose matching keys are copied. No
 * constructor sets createTime or updateTime, so they stay 0.
 */
package com.solranor.im.mvp.bean;

import androidx.annotation.NonNull;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.solranor.im.db.ContentModel;

public class StickerGroup extends ContentModel {
    private String groupID, name, icon, cover, description, checksum, stickers;
    private long createTime, updateTime;

    @Override
    public boolean equals(Object obj) {return obj instanceof StickerGroup && ((StickerGroup) obj).groupID != null && ((StickerGroup) obj).groupID.equals(groupID);}

    /**
     * Returns the checksum.
     *
     * @return {String} checksum
     */
    public String getChecksum() {return checksum;}

    /**
     * Returns the cover.
     *
     * @return {String} cover
     */
    public String getCover() {return cover;}

    /**
     * Returns the groupID.
     *
     * @return {String} groupID
     */
    public String getGroupID() {return groupID;}

    /**
     * Returns the icon.
     *
     * @return {String} icon
     */
    public String getIcon() {return icon;}

    public List<Sticker> getStickerList() {
        List<Sticker> stickerList = new ArrayList<>();
        // A group with no stickers string yields an empty list rather than null.
        if (stickers == null) return stickerList;
        try {
            // Each array element goes to setFromString as text. For an object element, org.json's
            // getString returns its JSON form, so a stickers value of [{"key":"a"}] yields one
            // Sticker with key "a". Invalid JSON ends parsing silently and returns the stickers
            // built so far, or an empty list.
            JSONArray json = new JSONArray(stickers);
            for (int i = 0; i < json.length(); i++) {
                Sticker s = new Sticker();
                s.setFromString(json.getString(i));
                stickerList.add(s);
            }
        } catch (JSONException ignore) {}
        return stickerList;
    }

    /**
     * Returns the stickers.
     *
     * @return {String} stickers
     */
    public String getStickers() {return stickers;}

    @Override
    @NonNull
    public String toString() {
        return "StickerGroup{" +
                "groupID='" + groupID + '\'' +
                ", name='" + name + '\'' +
                ", icon='" + icon + '\'' +
                ", cover='" + cover + '\'' +
                ", description='" + description + '\'' +
                ", checksum='" + checksum + '\'' +
                ", stickers='" + stickers + '\'' +
                ", createTime=" + createTime +
                ", updateTime=" + updateTime +
                '}';
    }


    public StickerGroup() {}

    public StickerGroup(String groupID, String name, String icon, String cover, String description, String checksum, String stickers) {
        this.groupID = groupID;
        this.name = name;
        this.icon = icon;
        this.cover = cover;
        this.description = description;
        this.checksum = checksum;
        this.stickers = stickers;
    }

    public StickerGroup(JSONObject json) throws JSONException {
        super();
        if (json.has("groupID")) groupID = json.getString("groupID");
        if (json.has("name")) name = json.getString("name");
        if (json.has("icon")) icon = json.getString("icon");
        if (json.has("cover")) cover = json.getString("cover");
        if (json.has("description")) description = json.getString("description");
        if (json.has("checksum")) checksum = json.getString("checksum");
        // The stickers value is kept as a string. If the JSON holds an array here, getString
        // stores the array's text, which getStickerList parses later.
        if (json.has("stickers")) stickers = json.getString("stickers");
    }
}
