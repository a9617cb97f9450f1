/*
 * Reads a saved document's id, content text and save time from JSON, where documentID, content and
 * saveTime must all be present. As a JsonBean it can be the item type of ListPageParser, which
 * creates it through its no-argument constructor.
 */
package com.solranor.im.mvp.bean.parser;

import com.solranor.im.mvp.bean.JsonBean;
import com.solranor.im.mvp.bean.JsonDecodable;

import org.json.JSONException;
import org.json.JSONObject;

public class DocumentParser implements JsonBean {
    private int documentId;
    private String content;
    private long saveTime;

    public String getContent() {
        return content;
    }

    public int getDocumentId() {
        return documentId;
    }

    public long getSaveTime() {
        return saveTime;
    }

    @Override
    public JsonDecodable decode(JSONObject jsonObject) throws JSONException {
        documentId = jsonObject.getInt("documentID");
        content = jsonObject.getString("content");
        // saveTime is read with getLong, so values beyond the int range are kept whole.
        saveTime = jsonObject.getLong("saveTime");
        return this;
    }

    @Override
    public JSONObject encode() throws JSONException {
        return null;
    }
}
