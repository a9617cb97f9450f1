/*
 * Reads an official account from JSON and keeps it in the database. fromJson builds one,
 * insertWithJson also stores it with replace(), and find loads it back by officialID.
 */
package com.solranor.im.model;

import org.json.JSONException;
import org.json.JSONObject;

import com.solranor.im.db.ContentModel;
import com.solranor.im.db.Database;

/**
 * A stored official account: the sender of official (session type 0) chats.
 */
public class Official extends ContentModel {
    private long officialID;
    /**
     * The text fields start as "", so an instance made by the constructor holds "" rather than
     * null for them.
     */
    private String nickName = "";
    private String profile = "";
    private String introduction = "";

    public static Official find(long officialID) {
        return Database.of(Official.class).findById(officialID);
    }

    /**
     * The key officialID is required; the others leave "" when absent.
     */
    public static Official fromJson(JSONObject json) throws JSONException {
        Official official = new Official();
        // getLong throws JSONException when officialID is missing or is not a number, so neither
        // fromJson nor insertWithJson builds or stores such an item.
        official.officialID = json.getLong("officialID");
        official.nickName = json.optString("nickName");
        official.profile = json.optString("profile");
        official.introduction = json.optString("introduction");
        return official;
    }

    public static Official insertWithJson(JSONObject json) throws JSONException {
        Official official = fromJson(json);
        // The object is stored before it is returned, so the caller gets the same instance that
        // was written.
        official.replace();
        return official;
    }

    public long getOfficialID() {
        return officialID;
    }

    public String getNickName() {
        return nickName;
    }

    public String getProfile() {
        return profile;
    }
}
