/*
 * Decodes one pair of type and count values from JSON into a holder that decode returns for
 * chaining.
 */
package com.solranor.im.parser;

import com.solranor.im.mvp.bean.JsonDecodable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * <p>Title: TypeCountParser</p>
 * <p>Description: 消息统计</p>
 */
public class TypeCountParser implements JsonDecodable {
    private int type;
    private int count;

    public int getCount() {
        return count;
    }

    public int getType() {
        return type;
    }

    @Override
    public JsonDecodable decode(JSONObject values) throws JSONException {
        // Both keys are required. A missing one throws to the caller, possibly after type has
        // already been overwritten.
        type = values.getInt("type");
        count = values.getInt("count");

        return this;
    }
}
