/*
 * Holds a card's title, body and style and maps them to the short JSON keys t, c and s. decode
 * overwrites only the keys that are present, so style stays 2 when s is missing.
 */
package com.solranor.im.mvp.bean.parser;

import com.solranor.im.mvp.bean.JsonDecodable;
import com.solranor.im.mvp.bean.JsonEncodable;

import org.json.JSONException;
import org.json.JSONObject;

public class CardContent implements JsonDecodable, JsonEncodable {

    /**
     * 标题
     */
    private String title;
    /**
     * 文本内容
     */
    private String body;
    /**
     * 类型
     */
    private int style = 2;

    public String getBody() {
        return body;
    }

    public int getStyle() {
        return style;
    }

    public String getTitle() {
        return title;
    }

    private static final String TITLE_KEY = "t";
    private static final String BODY_KEY = "c";
    private static final String STYLE_KEY = "s";

    @Override
    public JsonDecodable decode(final JSONObject json) throws JSONException {
        if (json.has(TITLE_KEY)) {
            title = json.getString(TITLE_KEY);
        }

        if (json.has(BODY_KEY)) {
            body = json.getString(BODY_KEY);
        }

        if (json.has(STYLE_KEY)) {
            style = json.getInt(STYLE_KEY);
        }

        return this;
    }

    /**
     * Every key is put unconditionally. org.json removes a key when put is given null, so a null
     * title or body is absent from the output rather than written as null.
     */
    @Override
    public JSONObject encode() throws JSONException {
        JSONObject o = new JSONObject();
        o.put(TITLE_KEY, title);
        o.put(BODY_KEY, body);
        o.put(STYLE_KEY, style);
        return o;
    }
}
