/*
 * Refers to a message by id, with an optional parent id and description, using the one-letter keys
 * p, i and d in both directions. decode takes only the keys that are present. encode always writes
 * the id, but writes the parent only when it is not null and the description only when it is not
 * empty.
 */
package com.solranor.im.mvp.bean.parser;

import android.text.TextUtils;

import com.solranor.im.mvp.bean.JsonDecodable;
import com.solranor.im.mvp.bean.JsonEncodable;

import org.json.JSONException;
import org.json.JSONObject;

public class MessageRef implements JsonDecodable, JsonEncodable {

    private static final String PARENT_ID_KEY = "p";
    private static final String DESCRIPTION_KEY = "d";
    private static final String ID_KEY = "i";

    /**
     * Boxed so that null can mean no parent; encode relies on that null to leave out the p key.
     */
    private Long parentId;
    private long id;
    private String description;

    public String getDescription() {
        return description;
    }

    public long getId() {
        return id;
    }

    public Long getParentId() {
        return parentId;
    }

    @Override
    public JsonDecodable decode(JSONObject jsonObject) throws JSONException {
        if (jsonObject.has(PARENT_ID_KEY)) {
            parentId = jsonObject.getLong(PARENT_ID_KEY);
        }

        // getLong keeps the full value, so an id beyond the int range is kept intact in the long
        // field.
        if (jsonObject.has(ID_KEY)) {
            id = jsonObject.getLong(ID_KEY);
        }

        if (jsonObject.has(DESCRIPTION_KEY)) {
            description = jsonObject.getString(DESCRIPTION_KEY);
        }
        return this;
    }

    @Override
    public JSONObject encode() throws JSONException {
        JSONObject object = new JSONObject();
        if (parentId != null) {
            object.put(PARENT_ID_KEY, parentId);
        }
        object.put(ID_KEY, id);
        // TextUtils.isEmpty treats null and an empty string alike, so an empty description is
        // dropped and reads back as null after decoding.
        if (!TextUtils.isEmpty(description)) {
            object.put(DESCRIPTION_KEY, description);
        }
        return object;
    }
}
