/*
 * Pairs a group ID with a checksum string and converts the pair to and from a JSON object under
 * the keys "groupID" and "checksum". Because both sides use the same keys, toJson output can be
 * fed straight back to the JSON constructor.
 */
package com.solranor.im.mvp.bean;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Checksum information for a group
 */

public class GroupChecksum {
    private String groupId;
    private String checksum;

    public GroupChecksum(String groupId, String checksum) {
        this.groupId = groupId;
        this.checksum = checksum;
    }

    /**
     * Both keys are required; a missing one makes getString throw JSONException.
     */
    public GroupChecksum(JSONObject object) throws JSONException {
        groupId = object.getString("groupID");
        checksum = object.getString("checksum");
    }

    public JSONObject toJson() throws JSONException {
        JSONObject object = new JSONObject();
        object.put("groupID", groupId);
        object.put("checksum", checksum);
        return object;
    }

    public String getChecksum() {
        return checksum;
    }

    public String getGroupId() {
        return groupId;
    }

    public void setChecksum(String checksum) {
        this.checksum = checksum;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }
}
