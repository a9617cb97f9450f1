package com.solranor.im.mvp.bean;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Builds a new JSONObject from the current state and may throw JSONException while putting values.
 */
public interface JsonEncodable {

    /**
     * Method to encode to JSON.
     *
     * @return JSON object.
     */
    JSONObject encode() throws JSONException;
}
