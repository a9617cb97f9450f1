/*
 * Reads a cloud file record out of a JSON object into read-only fields. The object is parsed once
 * in the constructor, and only getters follow.
 */
package com.solranor.im.mvp.bean;

import org.json.JSONException;
import org.json.JSONObject;

public class CloudFileInfo {
    private String groupId;
    private String key;
    private String url;
    private int type;
    private String bucket;
    private String objectKey;

    /**
     * Each key is optional: a missing one leaves its field null, or type at 0. A present "type"
     * that cannot be read as an int makes getInt throw JSONException, which aborts construction.
     * The JSON key is "groupID", while the getter is getGroupId.
     */
    public CloudFileInfo(JSONObject object) throws JSONException {
        if (object.has("groupID")) {
            groupId = object.getString("groupID");
        }

        if (object.has("key")) {
            key = object.getString("key");
        }

        if (object.has("type")) {
            type = object.getInt("type");
        }

        if (object.has("bucket")) {
            bucket = object.getString("bucket");
        }

        if (object.has("objectKey")) {
            objectKey = object.getString("objectKey");
        }

        if (object.has("url")) {
            url = object.getString("url");
        }
    }

    public String getBucket() {
        return bucket;
    }

    public String getGroupId() {
        return groupId;
    }

    public String getKey() {
        return key;
    }

    public String getObjectKey() {
        return objectKey;
    }

    public int getType() {
        return type;
    }

    public String getUrl() {
        return url;
    }
}
