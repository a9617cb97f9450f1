/*
 * Decodes one piece of message content from a compact JSON object with keys i, t and c, and picks
 * the decoder for c by the type value. The fluent setters let the same holder be filled by hand
 * instead.
 */
package com.solranor.im.parser;

import com.solranor.im.mvp.bean.JsonDecodable;
import com.solranor.im.mvp.bean.parser.TextContent;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * <p>Title: ContentParser</p>
 * <p>Description: 内容消息解析</p>
 */
public class ContentParser implements JsonDecodable {
    /**
     * 该段内容为文本类型
     **/
    public final static int TYPE_TEXT = 0;
    /**
     * 该段内容为图片类型
     **/
    public final static int TYPE_IMAGE = 1;
    /**
     * 该段内容为视频类型
     **/
    public final static int TYPE_VIDEO = 2;

    /**
     * Holds whatever the chosen decoder's decode returns, so its class depends on type and callers
     * check getType before casting.
     */
    private Object content;
    private int type;
    private int contentId;

    public Object getContent() {
        return content;
    }

    public int getType() {
        return type;
    }

    public int getContentId() {
        return contentId;
    }

    public ContentParser setContentId(int contentId) {
        this.contentId = contentId;
        return this;
    }

    public ContentParser setContent(Object content) {
        this.content = content;
        return this;
    }

    public ContentParser setType(int type) {
        this.type = type;
        return this;
    }

    @Override
    public JsonDecodable decode(JSONObject values) throws JSONException {
        this.contentId = values.getInt("i");
        this.type = values.getInt("t");

        // c must be a JSON object for every type, text included. Otherwise getJSONObject throws to
        // the caller after contentId and type have already been overwritten.
        JSONObject v = values.getJSONObject("c");

        switch (this.type) {
            case TYPE_TEXT:
                this.content = new TextContent().decode(v);
                break;
            case TYPE_IMAGE:
                this.content = new ImageParser().decode(v);
                break;
            // Every type other than 0 and 1 reaches this branch, so TYPE_VIDEO and any
            // unrecognised value are both decoded as video.
            default:
                this.content = new VideoParser().decode(v);
                break;
        }

        return this;
    }
}
