/*
 * Decodes a user profile from a JSON object into fields read through getters, implementing
 * JsonBean for decoding only. Both JSON constructors run decode, which throws JSONException on a
 * missing required key; the two-argument form then sets visibility. The same instance can be
 * decoded again, and decode returns it for chaining.
 */
package com.solranor.im.parser;

import com.solranor.im.mvp.bean.JsonBean;
import com.solranor.im.mvp.bean.JsonDecodable;
import com.solranor.im.utils.FormatUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class UserInfoParser implements JsonBean {
    private long accountId;
    private int birthday;
    private String bainuId;
    private int distance;
    private int gender;
    private String introduction;
    private int memberPoint;
    private boolean status;
    private String nickName;
    private String profile;
    private String city;
    /**
     * Stays -1 until a decoded object carries a "timestamp" key.
     */
    private long timestamp = -1;
    /**
     * Defaults to true; only the two-argument constructor changes it.
     */
    private boolean visible = true;
    public UserInfoParser() {
    }

    public long getAccountId() {
        return accountId;
    }

    public int getBirthday() {
        return birthday;
    }

    public String getBainuId() {
        return bainuId;
    }

    public int getDistance() {
        return distance;
    }

    @Override
    public JsonDecodable decode(JSONObject source) throws JSONException {
        this.setAccountId(source.getLong("accountID"));
        if (source.has("birthday")) {
            // Stores the int that FormatUtils.getAgeFromBirthday returns for the birthday string,
            // not the string itself.
            this.setBirthday(FormatUtils.getAgeFromBirthday(source.getString("birthday")));
        } else {
            this.setBirthday(0);
        }
        if (source.has("distance"))
            this.setDistance(source.getInt("distance"));
        // Only a status of exactly 1 maps to true; 0, 2 or any other value maps to false.
        this.setStatus(source.getInt("status") == 1);
        this.setGender(source.getInt("gender"));
        if (source.has("introduction"))
            this.setIntroduction(source.getString("introduction"));
        this.setNickName(source.getString("nickName"));
        this.setProfile(source.getString("profile"));
        if (source.has("timestamp"))
            this.timestamp = source.getLong("timestamp");
        if (source.has("bainuID"))
            this.setBainuId(source.getString("bainuID"));
        if (source.has("memberPoint"))
            this.setMemberPoint(source.getInt("memberPoint"));
        // optString with a null fallback leaves city null when the key is absent.
        city = source.optString("city", null);
        return this;
    }

    public int getGender() {
        return gender;
    }

    @Override
    public JSONObject encode() throws JSONException {
        return null;
    }

    public String getIntroduction() {
        return introduction;
    }

    public int getMemberPoint() {
        return memberPoint;
    }

    public String getNickName() {
        return nickName;
    }

    public String getProfile() {
        return profile;
    }

    public String getCity() {
        return city;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public boolean isStatus() {
        return status;
    }

    public boolean isVisible() {
        return visible;
    }

    public void setAccountId(long accountId) {
        this.accountId = accountId;
    }

    public void setBirthday(int birthday) {
        this.birthday = birthday;
    }

    public void setBainuId(String bainuId) {
        this.bainuId = bainuId;
    }

    public void setDistance(int distance) {
        this.distance = distance;
    }

    public void setGender(int gender) {
        this.gender = gender;
    }

    public void setIntroduction(String introduction) {
        this.introduction = introduction;
    }

    public void setStatus(boolean status) {
        this.status = status;
    }

    public void setMemberPoint(int memberPoint) {
        this.memberPoint = memberPoint;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public void setProfile(String profile) {
        this.profile = profile;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public UserInfoParser(JSONObject source) throws JSONException {
        this.decode(source);
    }

    /**
     * Runs the full decode first, then overrides the default visibility.
     */
    public UserInfoParser(JSONObject source, boolean visible) throws JSONException {
        this(source);
        this.visible = visible;
    }
}
