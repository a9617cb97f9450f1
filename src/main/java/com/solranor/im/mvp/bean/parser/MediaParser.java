/*
 * Holds one media entry and converts it to and from JSON using the key constants declared below.
 * decode requires id, fills name, profile and url with empty strings when they are absent, and
 * reads the remaining keys only when present. encode mirrors this but drops empty strings.
 * priority, position and scrollOffset are never read or written as JSON; they are set only through
 * their setters, and the chained returns allow calls such as new
 * MediaParser().setPosition(3).setPriority(1).
 */
package com.solranor.im.mvp.bean.parser;

import android.text.TextUtils;

import com.solranor.im.mvp.bean.JsonBean;
import com.solranor.im.mvp.bean.JsonDecodable;

import org.json.JSONException;
import org.json.JSONObject;

public class MediaParser implements JsonBean {
    /**
     * 媒体id
     */
    private long id;
    /**
     * 媒体显示名称
     */
    private String name;
    /**
     * 媒体头像
     */
    private String profile;
    /**
     * 关联的页面链接
     */
    private String url;
    /**
     * 关注(订阅)数量
     */
    private int subscribes;
    /**
     * 媒体介绍
     */
    private String introduction;
    /**
     * 订阅状态
     */
    private boolean subscribed;
    /**
     * 排序
     */
    private int priority;
    /**
     * 位置 仅程序间传递
     */
    private int position;
    /**
     * 滚动偏移 仅程序间传递
     */
    private int scrollOffset;

    public long getId() {
        return id;
    }

    public String getIntroduction() {
        return introduction;
    }


    public String getName() {
        return name;
    }

    public int getPosition() {
        return position;
    }

    public int getPriority() {
        return priority;
    }

    public String getProfile() {
        return profile;
    }

    private static final String ID_KEY = "id";
    private static final String NAME_KEY = "name";
    private static final String PROFILE_KEY = "profile";
    private static final String URL_KEY = "url";
    private static final String SUBSCRIBES_KEY = "subscribes";
    private static final String SUBSCRIBED_KEY = "subscribed";
    private static final String INTRODUCTION_KEY = "introduction";

    /**
     * getLong throws JSONException when id is missing, so an entry without one is rejected.
     * optString returns "" rather than null for a missing name, profile or url.
     */
    @Override
    public JsonDecodable decode(final JSONObject json) throws JSONException {
        id = json.getLong(ID_KEY);
        name = json.optString(NAME_KEY);
        profile = json.optString(PROFILE_KEY);
        url = json.optString(URL_KEY);
        // subscribes and subscribed keep their current values when their keys are absent, so a
        // fresh object gets 0 and false.
        if (json.has(SUBSCRIBES_KEY)) {
            subscribes = json.getInt(SUBSCRIBES_KEY);
        }
        if (json.has(SUBSCRIBED_KEY)) {
            subscribed = json.getBoolean(SUBSCRIBED_KEY);
        }
        if (json.has(INTRODUCTION_KEY)) {
            introduction = json.getString(INTRODUCTION_KEY);
        }
        return this;
    }

    public boolean getSubscribed() {
        return subscribed;
    }

    public int getSubscribes() {
        return subscribes;
    }

    public String getUrl() {
        return url;
    }

    /**
     * name, profile, url and introduction are written only when non-empty. A decoded "" name is
     * omitted and decodes back to "" through optString, but introduction comes back as null in a
     * fresh object. id, subscribes and subscribed are always written.
     */
    @Override
    public JSONObject encode() throws JSONException {
        JSONObject o = new JSONObject();
        o.put(ID_KEY, id);
        if (!TextUtils.isEmpty(name)) {
            o.put(NAME_KEY, name);
        }
        if (!TextUtils.isEmpty(profile)) {
            o.put(PROFILE_KEY, profile);
        }
        if (!TextUtils.isEmpty(url)) {
            o.put(URL_KEY, url);
        }
        if (!TextUtils.isEmpty(introduction)) {
            o.put(INTRODUCTION_KEY, introduction);
        }
        o.put(SUBSCRIBES_KEY, subscribes);
        o.put(SUBSCRIBED_KEY, subscribed);
        return o;
    }

    /**
     * Returns this so the position and priority setters can be chained. Neither value leaves this
     * object through encode.
     */
    public MediaParser setPosition(final int position) {
        this.position = position;
        return this;
    }

    public int getScrollOffset() {
        return scrollOffset;
    }

    public void setScrollOffset(int scrollOffset) {
        this.scrollOffset = scrollOffset;
    }

    public MediaParser setPriority(final int priority) {
        this.priority = priority;
        return this;
    }

    public MediaParser setSubscribed(final boolean subscribed) {
        this.subscribed = subscribed;
        return this;
    }
}
