/*
 * Models one check-in entry with a date string, a count and an integer status, decoded from a JSON
 * object in which all three keys are required. The STATUS_ constants name status values and
 * StatusDef is a source-only annotation, but decode stores whatever integer the JSON holds without
 * checking it against them.
 */
package com.solranor.im.mvp.bean.parser;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

import com.solranor.im.mvp.bean.JsonDecodable;

import org.json.JSONException;
import org.json.JSONObject;

public class CheckInRecord implements JsonDecodable {

    public static final int STATUS_NONE = 0;
    public static final int STATUS_PENDING = 1;
    public static final int STATUS_DONE = 2;
    public static final int STATUS_FAILED = 3;

    @Retention(RetentionPolicy.SOURCE)
    public @interface StatusDef {}

    private static final String DATE_KEY = "date";
    private static final String COUNT_KEY = "count";
    private static final String STATUS_KEY = "status";

    private String date;
    private int count;
    private int status;

    public int getCount() {
        return count;
    }

    public String getDate() {
        return date;
    }

    public int getStatus() {
        return status;
    }

    /**
     * Returns this so calls can be chained, as in new CheckInRecord().setStatus(STATUS_DONE).
     */
    public CheckInRecord setStatus(int status) {
        this.status = status;
        return this;
    }

    @Override
    public JsonDecodable decode(JSONObject json) throws JSONException {
        // Every key is read with a getter that throws JSONException when the key is absent, so a
        // record missing date, count or status fails as a whole.
        date = json.getString(DATE_KEY);
        count = json.getInt(COUNT_KEY);
        status = json.getInt(STATUS_KEY);
        return this;
    }
}
