/*
 * Builds a forum topic entry from a JSON object, exposes it through getters and reports item type
 * 3 through the BaseItem2 override. Unlike AlbumItem, a parse failure does not throw: the
 * exception is printed and the object keeps whatever fields were assigned before the failing key.
 */
package com.solranor.im.parser;

import org.json.JSONException;
import org.json.JSONObject;

public class ForumTopic extends BaseItem2 {
    private long forumId;
    private long id;
    private long postId;
    private long timestamp;
    private long topicId;
    private String content;
    private String forumName;
    private String forumPicture;
    private String topicName;
    private boolean featured;

    public ForumTopic(JSONObject source) {
        // Keys are read in order, so a missing required key such as "fn" leaves forumName and
        // every later field at null, 0 or false.
        try {
            // The keys "id", "tid", "tn" and "pid" are optional; when absent, the numeric fields
            // stay 0 and topicName stays null.
            if (source.has("id"))
                this.id = source.getLong("id");
            this.forumId = source.getLong("fid");
            this.forumName = source.getString("fn");
            this.forumPicture = source.getString("fp");
            this.timestamp = source.getLong("ts");
            this.content = source.getString("c");
            if (source.has("tid"))
                this.topicId = source.getLong("tid");
            if (source.has("tn"))
                this.topicName = source.getString("tn");
            this.featured = source.getBoolean("fim");
            if (source.has("pid"))
                this.postId = source.getLong("pid");
            if (source.has("ts"))
                this.timestamp = source.getLong("ts");
        } catch (JSONException ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public int getItemType() {
        return 3;
    }

    public String getContent() {
        return content;
    }

    public long getForumId() {
        return forumId;
    }

    public String getForumName() {
        return forumName;
    }

    public String getForumPicture() {
        return forumPicture;
    }

    public long getId() {
        return id;
    }

    public long getPostId() {
        return postId;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public long getTimestampMillis() {
        return timestamp;
    }

    public long getTopicId() {
        return topicId;
    }

    public String getTopicName() {
        return topicName;
    }

    public boolean isFeatured() {
        return featured;
    }
}
