/*
 * Decodes a compact moment record whose short keys i, p, t, c, ts, s and l carry its id, parent
 * id, type, nested content, timestamp, status and like count. Every key is optional, and the
 * nested content object is passed to MomentContentParser's own decode.
 */
package com.solranor.im.mvp.bean.parser;

import com.solranor.im.mvp.bean.JsonDecodable;

import org.json.JSONException;
import org.json.JSONObject;

public class MomentItem implements JsonDecodable {
    private long id;
    /**
     * Primitive long, so an absent p key reads as 0 and cannot be told apart from a parent id of
     * 0.
     */
    private long parentId;
    private int type;
    private MomentContentParser content;
    private long timestamp;
    private int status;
    private long likeCount;

    public MomentContentParser getContent() {
        return content;
    }

    public long getLikeCount() {
        return likeCount;
    }

    public long getId() {
        return id;
    }

    public long getParentId() {
        return parentId;
    }

    public int getStatus() {
        return status;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public int getType() {
        return type;
    }

    @Override
    public JsonDecodable decode(JSONObject jsonObject) throws JSONException {
        if (jsonObject.has("i")) {
            id = jsonObject.getLong("i");
        }

        if (jsonObject.has("p")) {
            parentId = jsonObject.getLong("p");
        }

        if (jsonObject.has("t")) {
            type = jsonObject.getInt("t");
        }

        if (jsonObject.has("c")) {
            // getJSONObject throws JSONException if c holds anything other than an object, which
            // fails the whole decode even though the key itself is optional.
            content = (MomentContentParser) new MomentContentParser().decode(jsonObject.getJSONObject("c"));
        }

        if (jsonObject.has("ts")) {
            timestamp = jsonObject.getLong("ts");
        }

        if (jsonObject.has("s")) {
            status = jsonObject.getInt("s");
        }

        if (jsonObject.has("l")) {
            likeCount = jsonObject.getLong("l");
        }
        return this;
    }
}
