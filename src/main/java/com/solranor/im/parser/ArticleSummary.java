/*
 * Builds a read-only article summary from a JSON object. The constructor needs all four keys "id",
 * "title", "cover" and "summary", and a missing or mistyped key throws JSONException to the
 * caller, so a partly filled object is never returned.
 */
package com.solranor.im.parser;

import org.json.JSONException;
import org.json.JSONObject;

public class ArticleSummary {

    private int id;
    private String title;
    private String cover;
    private String summary;

    public ArticleSummary(JSONObject root) throws JSONException {
        this.id = root.getInt("id");
        this.title = root.getString("title");
        this.cover = root.getString("cover");
        this.summary = root.getString("summary");
    }

    public String getCover() {
        return cover;
    }

    public int getId() {
        return id;
    }

    public String getSummary() {
        return summary;
    }

    public String getTitle() {
        return title;
    }
}
