/*
 * Holds a text and a weight under the short JSON keys t and w. decode copies only the keys
 * present, so a fresh object keeps a null text and a weight of 0 when they are absent.
 */
package com.solranor.im.mvp.bean.parser;

import com.solranor.im.mvp.bean.JsonDecodable;
import com.solranor.im.mvp.bean.JsonEncodable;

import org.json.JSONException;
import org.json.JSONObject;

public class TextContent implements JsonDecodable, JsonEncodable {
    /**
     * 文本内容
     */
    private String text;
    /**
     * 权重
     */
    private int weight;

    public String getText() {
        return text;
    }

    public int getWeight() {
        return weight;
    }

    private static final String TEXT_KEY = "t";
    private static final String WEIGHT_KEY = "w";

    @Override
    public JsonDecodable decode(final JSONObject json) throws JSONException {
        if (json.has(TEXT_KEY)) {
            text = json.getString(TEXT_KEY);
        }

        if (json.has(WEIGHT_KEY)) {
            weight = json.getInt(WEIGHT_KEY);
        }

        return this;
    }

    /**
     * A null text is dropped from the output, because org.json removes a key that is put with
     * null. weight is always written.
     */
    @Override
    public JSONObject encode() throws JSONException {
        JSONObject o = new JSONObject();
        o.put(TEXT_KEY, text);
        o.put(WEIGHT_KEY, weight);
        return o;
    }
}
