/*
 * Parses a saved favourite into typed content. Both constructors end in parse, which reads the
 * compact keys id, fn, fp, t, c and ts; the Favourite constructor first rebuilds that JSON from
 * the model. Link and video content go to parsers made by ParserFactory and image content to an
 * ImageParser, while any other type keeps c as a plain string. getDisplayContent turns whichever
 * object the type selected back into a string.
 */
package com.solranor.im.parser;

import com.solranor.im.model.Favourite;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * <p>Title: FavouriteParser</p>
 * <p>Description: 收藏消息解析器</p>
 */
public class FavouriteParser {
    /**
     * 文本类型的收藏消息
     **/
    public final static int TYPE_TEXT = 0;
    /**
     * 图片类型的收藏消息
     **/
    public final static int TYPE_IMAGE = 1;
    /**
     * 链接类型的收藏消息
     **/
    public final static int TYPE_LINK = 2;
    /**
     * 视频类型的收藏消息
     **/
    public final static int TYPE_VIDEO = 3;

    /**
     * type is one of the TYPE_ constants above and decides which of content, linkParser,
     * imageParser or videoParser parse fills; parse leaves the others null.
     */
    private int favouriteId, type;
    private String fromName, fromProfile, content;
    private long timestamp;

    /**
     * The JSON this instance was parsed from, kept as passed to parse and returned by getData.
     */
    private JSONObject data;

    /**
     * 链接消息
     **/
    private LinkParser linkParser;
    /**
     * 视频消息
     **/
    private VideoParser videoParser;

    /**
     * 图片消息
     **/
    private ImageParser imageParser;

    public FavouriteParser(Favourite favourites) {
        JSONObject favouriteJson = new JSONObject();
        try {
            favouriteJson.put("id", favourites.getId());
            favouriteJson.put("fn", favourites.getFromName());
            favouriteJson.put("fp", favourites.getFromProfile());
            favouriteJson.put("t", favourites.getType());
            // Text favourites store their content as a plain string. Every other type stores a
            // JSON string, which is parsed here so that parse can read c with getJSONObject.
            if (favourites.getType() == TYPE_TEXT) {
                favouriteJson.put("c", favourites.getContent());
            } else {
                // If the stored content is not valid JSON, this throws, the catch below prints the
                // error, and parse is never called, so every field keeps its default.
                JSONObject content = new JSONObject(favourites.getContent());
                favouriteJson.put("c", content);
            }
            favouriteJson.put("ts", favourites.getTimestamp());

            parse(favouriteJson);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    public FavouriteParser(JSONObject json) {
        parse(json);
    }

    private void parse(JSONObject json) {
        this.data = json;
        try {
            favouriteId = json.getInt("id");
            fromName = json.getString("fn");
            fromProfile = json.getString("fp");
            type = json.getInt("t");
            if (type == TYPE_LINK) {
                JSONObject content = json.getJSONObject("c");
                // The nested object is turned back into a string because the parsers here take
                // their input as text.
                linkParser = ParserFactory.createParserOf(LinkParser.class, content.toString());
            } else if (type == TYPE_IMAGE) {
                JSONObject content = json.getJSONObject("c");
                imageParser = new ImageParser();
                imageParser.parseJson(content.toString());
            } else if (type == TYPE_VIDEO) {
                JSONObject content = json.getJSONObject("c");
                videoParser = ParserFactory.createParserOf(VideoParser.class, content.toString());
            } else {
                content = json.getString("c");
            }
            // If any earlier key is missing, the catch skips this line and timestamp stays 0.
            timestamp = json.getLong("ts");

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取收藏消息的展示内容
     *
     * @return 收藏消息的展示内容信息
     */
    public String getDisplayContent() {
        // The branches follow the same type checks as parse, so each type serialises the object
        // parse created for it; text and unrecognised types return the raw content string.
        if (type == TYPE_LINK) {
            return linkParser.toPayload().toString();
        } else if (type == TYPE_IMAGE) {
            return imageParser.toJsonString();
        } else if (type == TYPE_VIDEO) {
            return videoParser.toPayload().toString();
        }
        return content;
    }

    public JSONObject getData() {
        return data;
    }

    public String getFromName() {
        return fromName;
    }

    public String getFromProfile() {
        return fromProfile;
    }

    public int getFavouriteId() {
        return favouriteId;
    }

    public ImageParser getImageParser() {
        return imageParser;
    }

    public LinkParser getLinkParser() {
        return linkParser;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public int getType() {
        return type;
    }

    public VideoParser getVideoParser() {
        return videoParser;
    }

    /**
     * This affects getDisplayContent only for text and unrecognised types, since the other types
     * serialise their parser.
     */
    public void setContent(String content) {
        this.content = content;
    }

    public void setFromProfile(String fromProfile) {
        this.fromProfile = fromProfile;
    }

    public void setFavouriteId(int favouriteId) {
        this.favouriteId = favouriteId;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public void setType(int type) {
        this.type = type;
    }

    @Override
    public String toString() {
        return "FavouriteParser{" +
                "id=" + favouriteId +
                ", fromName='" + fromName + '\'' +
                ", fromProfile='" + fromProfile + '\'' +
                ", type=" + type +
                ", content='" + content + '\'' +
                ", timestamp=" + timestamp +
                ", data=" + data +
                ", linkObject=" + linkParser +
                ", videoObject=" + videoParser +
                ", imageObject=" + imageParser +
                '}';
    }
}
