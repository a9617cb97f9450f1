/*
 * Describes one collectable item with a type code, a title, a description, a count and an enabled
 * flag, all read from required JSON keys by decode. The TYPE_ constants and the VISIBLE and HIDDEN
 * pair name integer values, with TypeDef and FlagDef as source-retention annotations. No code here
 * applies these constants, so decode keeps the raw type integer unchanged.
 */
package com.solranor.im.mvp.bean.parser;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

import com.solranor.im.mvp.bean.JsonDecodable;

import org.json.JSONException;
import org.json.JSONObject;

public class CollectItem implements JsonDecodable {
    public static final int TYPE_NONE = 0;
    public static final int TYPE_TEXT = 1;
    public static final int TYPE_IMAGE = 2;
    public static final int TYPE_LINK = 3;
    public static final int TYPE_VIDEO = 4;
    public static final int TYPE_AUDIO = 5;
    public static final int TYPE_FILE = 6;

    @Retention(RetentionPolicy.SOURCE)
    public @interface TypeDef {}

    public static final int VISIBLE = 0;
    public static final int HIDDEN = 1;

    @Retention(RetentionPolicy.SOURCE)
    public @interface FlagDef {}

    private static final String TYPE_KEY = "type";
    private static final String TITLE_KEY = "title";
    private static final String DESCRIPTION_KEY = "description";
    private static final String COUNT_KEY = "count";
    /**
     * The key string is enable while the field and accessors say enabled; decoding depends on the
     * key matching the JSON, not the field name.
     */
    private static final String ENABLE_KEY = "enable";

    private int type;
    private String title;
    private String description;
    private int count;
    private boolean enabled;

    public int getCount() {
        return count;
    }

    public String getDescription() {
        return description;
    }

    public String getTitle() {
        return title;
    }

    public int getType() {
        return type;
    }

    @Override
    public JsonDecodable decode(JSONObject jsonObject) throws JSONException {
        // Each getter throws JSONException if its key is absent or cannot be read as the requested
        // type, so an item missing any of the five keys cannot be decoded.
        type = jsonObject.getInt(TYPE_KEY);
        count = jsonObject.getInt(COUNT_KEY);
        title = jsonObject.getString(TITLE_KEY);
        description = jsonObject.getString(DESCRIPTION_KEY);
        enabled = jsonObject.getBoolean(ENABLE_KEY);
        return this;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setCount(int count) {
        this.count = count;
    }

    /**
     * Returns this for chaining, unlike setCount, which returns nothing.
     */
    public CollectItem setEnabled(boolean enabled) {
        this.enabled = enabled;
        return this;
    }
}
