/*
 * Decodes one check-in day into this object and returns it.
 */
package com.solranor.im.mvp.bean.parser;

import com.solranor.im.mvp.bean.JsonDecodable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One day of the member check-in list: {date, count, status}.
 */
public class MemberCheckInParser implements JsonDecodable {
    private String date;
    private int count;
    private int status;

    @Override
    public JsonDecodable decode(JSONObject object) throws JSONException {
        // getString and getInt throw JSONException when a key is missing, so all three keys are
        // required.
        date = object.getString("date");
        count = object.getInt("count");
        status = object.getInt("status");
        return this;
    }
}
