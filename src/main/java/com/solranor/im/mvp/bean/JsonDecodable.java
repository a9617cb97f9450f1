package com.solranor.im.mvp.bean;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implementations fill their own fields from the object and return this so calls can be chained.
 */
public interface JsonDecodable {

    /**
     * Method to decode from JSON.
     *
     * @param jsonObject JSON object.
     * @return this
     * @throws JSONException JSONException.
     */
    JsonDecodable decode(JSONObject jsonObject) throws JSONException;
}
