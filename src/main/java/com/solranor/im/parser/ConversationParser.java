/*
 * Reads one conversation entry from a JSON object with short keys into fields exposed by getters.
 * The constructor catches JSONException itself and only prints it, so a caller always gets an
 * object and cannot tell a full parse from a partial one.
 */
package com.solranor.im.parser;

import org.json.JSONException;
import org.json.JSONObject;

public class ConversationParser {

    private int id;
    private long aid;
    private String name;
    private String portrait;
    private String sign;
    private long groupId;
    private long timestamp;
    private int type;
    private boolean muted;

    public ConversationParser(JSONObject root) {
        // Keys are read in this order and the first failing one stops the parse: fields read
        // before it keep their values, and the rest stay 0, null or false.
        try {
            this.id = root.getInt("id");
            this.aid = root.getLong("aid");
            this.name = root.getString("n");
            this.portrait = root.getString("p");
            this.sign = root.getString("s");
            // "groupID" is the only optional key; when it is absent groupId stays 0.
            if(root.has("groupID")) this.groupId = root.getLong("groupID");
            this.timestamp = root.getLong("ts");
            this.type = root.getInt("t");
            this.muted = root.getBoolean("m");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public long getAid() {
        return aid;
    }

    public long getGroupId() {
        return groupId;
    }

    public String getName() {
        return name;
    }

    public String getPortrait() {
        return portrait;
    }

    public String getSign() {
        return sign;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public int getType() {
        return type;
    }

    public int getId() {
        return id;
    }

    public boolean isMuted() {
        return muted;
    }
}
