/*
 * Holds a server time as a numeric timestamp plus a date string. decode fills both from a JSON
 * object, and the setters return this so they can be chained.
 */
package com.solranor.im.parser;

import org.json.JSONException;
import org.json.JSONObject;

import com.solranor.im.mvp.bean.JsonBean;
import com.solranor.im.mvp.bean.JsonDecodable;

public class TimeParser implements JsonBean {

    private long timestamp;
    private String date;

    public String getDate() {
        return date;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public TimeParser setDate(String date) {
        this.date = date;
        return this;
    }

    public TimeParser setTimestamp(long timestamp) {
        this.timestamp = timestamp;
        return this;
    }

    /**
     * Both "timestamp" and "date" are required. A missing one throws JSONException to the caller,
     * and by then timestamp may already have been overwritten.
     */
    @Override
    public JsonDecodable decode(JSONObject root) throws JSONException {
        this.timestamp = root.getLong("timestamp");
        this.date = root.getString("date");
        return this;
    }

    @Override
    public JSONObject encode() throws JSONException {
        return null;
    }

    @Override
    public String toString() {
        return "TimeParser{" +
                "timestamp=" + timestamp +
                ", data='" + date + '\'' +
                '}';
    }
}
