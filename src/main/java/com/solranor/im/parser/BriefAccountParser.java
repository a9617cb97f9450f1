/*
 * Holds a short account summary, filled either from a JSON object or created empty and completed
 * through the three setters. JSON errors are printed and caught here rather than thrown to the
 * caller.
 */
package com.solranor.im.parser;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * <p>Title: BriefAccountParser</p>
 * <p>Description: 简要账号解析</p>
 */
public class BriefAccountParser {

    public static final int TYPE_UNKNOWN = -1;
    /**
     * 普通类型的账号
     **/
    public static final int TYPE_NORMAL = 0;
    /**
     * 官方类型的账号
     **/
    public static final int TYPE_OFFICIAL = 1;
    /**
     * 账号ID
     **/
    private long id;
    /**
     * 来源
     **/
    private String author;
    /**
     * 账号类型
     **/
    private int type = TYPE_NORMAL;
    /**
     * 头像URL
     **/
    private String profileUrl;

    /**
     * 账号名称
     **/
    private String name;

    /**
     * 账号的链接
     **/
    private String url;

    public long getId() {
        return id;
    }

    public String getAuthor() {
        return author;
    }

    public String getProfileUrl() {
        return profileUrl;
    }

    public String getName() {
        return name;
    }

    public int getType() {
        return type;
    }

    public String getUrl() {
        return url;
    }

    public void setProfileUrl(String profileUrl) {
        this.profileUrl = profileUrl;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    /**
     * Leaves every field at its default: type TYPE_NORMAL and the rest 0 or null. id, name and
     * author have no setters, so an instance built this way keeps them at those defaults.
     */
    public BriefAccountParser() {

    }

    public BriefAccountParser(JSONObject json) {
        try {
            // type is read first and falls back to TYPE_NORMAL when the key is absent.
            if (json.has("type"))
                type = json.getInt("type");
            // id, profile and name are required. If one is missing, the exception is caught below;
            // fields read before it keep their values, and the later ones, including author and
            // url, stay unset.
            id = json.getLong("id");
            profileUrl = json.getString("profile");
            name = json.getString("name");
            if (json.has("author"))
                author = json.getString("author");
            if (json.has("url"))
                url = json.getString("url");

        } catch (JSONException e) {
            e.printStackTrace();
        }

    }
}
