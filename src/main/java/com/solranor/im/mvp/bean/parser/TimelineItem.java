/*
 * Holds one timeline entry: an index, a type code and a content object whose class is chosen by
 * that code. decode reads i and t first, then decodes c as TextContent, CardContent, MessageRef or
 * ArticleParser2 for types 0 to 3. encode writes the content back only when it implements
 * JsonEncodable.
 */
package com.solranor.im.mvp.bean.parser;

import com.solranor.im.mvp.bean.JsonBean;
import com.solranor.im.mvp.bean.JsonDecodable;
import com.solranor.im.mvp.bean.JsonEncodable;

import org.json.JSONException;
import org.json.JSONObject;

public class TimelineItem implements JsonBean {
    /**
     * 纯文本
     */
    public static final int TYPE_TEXT = 0;
    public static final int TYPE_CARD = 1;
    public static final int TYPE_GENERIC = 2;
    /**
     * 文章内容
     */
    public static final int TYPE_ARTICLE = 3;

    /**
     * Index
     */
    private int index;

    /**
     * Type
     */
    private int type;

    /**
     * Content
     */
    private Object content;

    public Object getContent() {
        return content;
    }

    public int getIndex() {
        return index;
    }

    public int getType() {
        return type;
    }

    private static final String INDEX_KEY = "i";
    private static final String TYPE_KEY = "t";
    private static final String CONTENT_KEY = "c";

    /**
     * The type must be read before the content because the switch depends on it. If t is absent,
     * the default 0 selects TextContent. A type outside 0 to 3 leaves content as it was, which is
     * null on a fresh object. c must hold a JSON object, otherwise getJSONObject throws
     * JSONException.
     */
    @Override
    public JsonDecodable decode(final JSONObject json) throws JSONException {
        if (json.has(INDEX_KEY)) {
            index = json.getInt(INDEX_KEY);
        }

        if (json.has(TYPE_KEY)) {
            type = json.getInt(TYPE_KEY);
        }

        if (json.has(CONTENT_KEY)) {
            switch (type) {
                case TYPE_TEXT: {
                    content = new TextContent().decode(json.getJSONObject(CONTENT_KEY));
                    break;
                }
                case TYPE_CARD: {
                    content = new CardContent().decode(json.getJSONObject(CONTENT_KEY));
                    break;
                }
                case TYPE_GENERIC: {
                    content = new MessageRef().decode(json.getJSONObject(CONTENT_KEY));
                    break;
                }
                case TYPE_ARTICLE: {
                    content = new ArticleParser2().decode(json.getJSONObject(CONTENT_KEY));
                    break;
                }
            }
        }

        return this;
    }

    /**
     * i and t are always written. c is omitted when content is null or does not implement
     * JsonEncodable, and a later decode of that output then leaves content untouched.
     */
    @Override
    public JSONObject encode() throws JSONException {
        JSONObject o = new JSONObject();
        o.put(INDEX_KEY, index);
        o.put(TYPE_KEY, type);
        if (content instanceof JsonEncodable) {
            o.put(CONTENT_KEY, ((JsonEncodable) content).encode());
        }
        return o;
    }
}
