/*
 * Decodes a block whose integer type decides what its item key holds: one article object, an array
 * of media, or an array of articles. Articles go into the items list and media into mediaResult.
 * The type field records which of the two a caller should read.
 */
package com.solranor.im.mvp.bean.parser;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.solranor.im.mvp.bean.JsonBean;
import com.solranor.im.mvp.bean.JsonDecodable;

import com.solranor.im.utils.Tuples;

public class TypedItemsParser implements JsonBean {

    @Retention(RetentionPolicy.SOURCE)
    public @interface ItemType {
    }

    public static final int TYPE_SINGLE = 1;
    public static final int TYPE_MEDIA_LIST = 2;
    private int type;

    public Tuples.FlaggedList<Boolean, List<MediaParser>> getMediaResult() {
        return mediaResult;
    }

    /**
     * items is final and only ever appended to, so repeated decodes accumulate articles.
     */
    private final List<ArticleParser2> items = new ArrayList<>();
    /**
     * Starts with false and an empty list, and the only other assignment is non-null, so
     * getMediaResult never returns null even when no media block was decoded.
     */
    private Tuples.FlaggedList<Boolean, List<MediaParser>> mediaResult = new Tuples.FlaggedList<>(false, new ArrayList<MediaParser>());

    public List<ArticleParser2> getItems() {
        return items;
    }

    public int getType() {
        return type;
    }

    public TypedItemsParser setType(@ItemType final int type) {
        this.type = type;
        return this;
    }

    /**
     * A type other than 1, 2 or 3 matches no case and leaves every field unchanged. Types 1 and 3
     * both set type to TYPE_SINGLE. Type 1 reads item as one object and adds one article, while
     * type 3 reads item as an array, so an array of two articles adds two. Type 2 replaces
     * mediaResult with a new list rather than appending to it, and leaves items untouched.
     */
    @Override
    public JsonDecodable decode(final JSONObject json) throws JSONException {
        switch (json.getInt("type")) {
            case TYPE_SINGLE: {
                type = TYPE_SINGLE;
                ArticleParser2 item = (ArticleParser2) new ArticleParser2().decode(json.getJSONObject("item"));
                items.add(item);
                break;
            }
            case TYPE_MEDIA_LIST: {
                JSONArray array = json.getJSONArray("item");
                List<MediaParser> medias = new ArrayList<>();
                for (int i = 0; i < array.length(); i++) {
                    JSONObject o = array.getJSONObject(i);
                    // Each media element must carry an id, since MediaParser.decode requires one.
                    // A single element without an id aborts the whole block with JSONException
                    // before mediaResult is replaced.
                    MediaParser m = (MediaParser) new MediaParser().decode(o);
                    medias.add(m);
                }
                mediaResult = new Tuples.FlaggedList<>(false, medias);
                type = TYPE_MEDIA_LIST;
                break;
            }
            case 3: {
                JSONArray array = json.getJSONArray("item");
                for (int i = 0; i < array.length(); i++) {
                    JSONObject o = array.getJSONObject(i);
                    ArticleParser2 item = (ArticleParser2) new ArticleParser2().decode(o);
                    items.add(item);
                }
                type = TYPE_SINGLE;
                break;
            }
        }
        return this;
    }

    @Override
    public JSONObject encode() throws JSONException {
        return null;
    }
}
