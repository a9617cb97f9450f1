/*
 * Parses a profile from JSON: a status code, a description and a list of key-value attributes, as
 * in the sample above. Instances come only from parse, which returns null when required data is
 * missing or malformed.
 */
package com.solranor.im.mvp.bean;

import androidx.annotation.Nullable;

import com.solranor.im.utils.Logger;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * {
 *     "status": 1,
 *     "description": "找我创业",
 *     "attributes": [
 *         {
 *             "key": "招聘成员",
 *             "value": 1
 *         },
 *         {
 *             "key": "寻找融资",
 *             "value": 1
 *         }
 *     ]
 * }
 */
public class UserProfile {

    @Nullable
    public static UserProfile parse(JSONObject json) {
        // Both "status" and "attributes" must be present. "description" is not checked here, so if
        // it is missing, getString below throws, the exception is logged and parse returns null.
        if (json.has("status") && json.has("attributes")) {
            try {
                JSONArray attr = json.getJSONArray("attributes");
                List<KeyValuePair<String>> attributes = new ArrayList<>();
                for (int i = 0; i < attr.length(); i++) {
                    JSONObject item = attr.getJSONObject(i);
                    // Attributes missing either key are skipped. Values are read with getString,
                    // which coerces numbers, so a value of 1 becomes the string "1".
                    if (item.has("key") && item.has("value")) {
                        attributes.add(new KeyValuePair<>(item.getString("key"), item.getString("value")));
                    }
                }
                return new UserProfile(json.getInt("status"), attributes, json.getString("description"));
            } catch (JSONException e) {
                Logger.getInstance().error(e.getMessage(), e);
            }
        }
        return null;
    }

    private int status;
    private List<KeyValuePair<String>> attributes;
    private String description;

    private UserProfile(int status, List<KeyValuePair<String>> attributes, String description) {
        this.status = status;
        this.attributes = attributes;
        this.description = description;
    }

    /**
     * Returns the attributes.
     *
     * @return {List<KeyValuePair>} attributes
     */
    public List<KeyValuePair<String>> getAttributes() {return attributes;}

    /**
     * Returns the description.
     *
     * @return {String} description
     */
    public String getDescription() {return description;}

    /**
     * Returns the status.
     *
     * @return {int} status
     */
    public int getStatus() {return status;}
}
