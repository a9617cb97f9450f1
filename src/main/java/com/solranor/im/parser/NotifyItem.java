/*
 * Parses one notification from a JSON object, optionally with an embedded ArticleSummary, and
 * exposes it through getters.
 */
package com.solranor.im.parser;

import org.json.JSONException;
import org.json.JSONObject;

public class NotifyItem {
    public static final int TYPE_ZERO = 0x0;
    public static final int TYPE_ONE = 0x1;
    public static final int TYPE_TWO = 0x2;
    private int id;
    private int type;
    private long timestamp;
    private String reason;
    private String text;
    private ArticleSummary article;

    public NotifyItem(JSONObject source) {
        // "id", "type", "ts" and "text" are required; on a missing or malformed key the exception
        // is only printed, and that field and every later one keep null or 0.
        try {
            this.id = source.getInt("id");
            this.type = source.getInt("type");
            this.timestamp = source.getLong("ts");
            this.text = source.getString("text");
            if (source.has("reason"))
            this.reason = source.getString("reason");
            // Without an "article" key, getArticle returns null.
            if (source.has("article"))
            this.article = new ArticleSummary(source.getJSONObject("article"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public ArticleSummary getArticle() {
        return article;
    }

    public int getId() {
        return id;
    }

    public String getReason() {
        return reason;
    }

    public String getText() {
        return text;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public int getType() {
        return type;
    }
}
