/*
 * Reads one account's detail record from a JSON object in the constructor and exposes each value
 * through a getter. No setters exist, so the values stay as read.
 */
package com.solranor.im.parser;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * <p>Title: AccountDetailParser</p>
 * <p>Description: 账号详细信息解析器</p>
 */
public class AccountDetailParser {
    private int accountId, history;

    private String name, profileUrl, bainuId, introduction, email, phone, website, address;

    /**
     * If any of the five keys id, name, profile, bainuID and introduction is missing or of the
     * wrong type, the constructor throws JSONException to the caller, so no half-filled instance
     * is ever returned.
     */
    public AccountDetailParser(JSONObject json) throws JSONException {
        accountId = json.getInt("id");
        name = json.getString("name");
        profileUrl = json.getString("profile");
        bainuId = json.getString("bainuID");
        introduction = json.getString("introduction");
        // The remaining keys are optional: an absent email, phone, website or address makes that
        // getter return null, and an absent history leaves it at 0.
        if (json.has("email"))
            email = json.getString("email");
        if (json.has("phone"))
            phone = json.getString("phone");
        if (json.has("website"))
            website = json.getString("website");
        if (json.has("address"))
            address = json.getString("address");
        if (json.has("history"))
            history = json.getInt("history");
    }

    public String getAddress() {
        return address;
    }

    public String getBainuId() {
        return bainuId;
    }

    public String getEmail() {
        return email;
    }

    public int getHistory() {
        return history;
    }

    public int getAccountId() {
        return accountId;
    }

    public String getIntroduction() {
        return introduction;
    }

    public String getName() {
        return name;
    }

    public String getPhone() {
        return phone;
    }

    public String getProfileUrl() {
        return profileUrl;
    }

    public String getWebsite() {
        return website;
    }
}
