/*
 * Holds one day's score with its date and two flags, complete and today, decoded from a JSON
 * object in which all four keys are required.
 */
package com.solranor.im.mvp.bean.parser;

import com.solranor.im.mvp.bean.JsonDecodable;

import org.json.JSONException;
import org.json.JSONObject;

public class DailyScore implements JsonDecodable {

    private static final String DATE_KEY = "date";
    private static final String SCORE_KEY = "score";
    private static final String COMPLETE_KEY = "complete";
    private static final String TODAY_KEY = "today";

    private String date;
    private int score;
    private boolean complete;
    private boolean today;

    public String getDate() {
        return date;
    }

    public int getScore() {
        return score;
    }

    public boolean isComplete() {
        return complete;
    }

    public boolean isToday() {
        return today;
    }

    @Override
    public JsonDecodable decode(JSONObject jsonObject) throws JSONException {
        date = jsonObject.getString(DATE_KEY);
        score = jsonObject.getInt(SCORE_KEY);
        // getBoolean throws JSONException when the key is missing, which fails the whole decode;
        // of the two flags, only complete can be changed afterwards, through setComplete.
        complete = jsonObject.getBoolean(COMPLETE_KEY);
        today = jsonObject.getBoolean(TODAY_KEY);
        return this;
    }

    public void setComplete(boolean complete) {
        this.complete = complete;
    }
}
