package com.solranor.im.model;

import com.solranor.im.db.ContentModel;

/**
 * A moment kept on the device by the older timeline (its JSON in content); the moments of a publisher go when
 * the publisher is blocked.
 */
public class Moment extends ContentModel {
    private long momentID;
    private long publisher;
    private String content;

    public Moment() {
    }

    public Moment(long momentID, long publisher, String content) {
        this.momentID = momentID;
        this.publisher = publisher;
        this.content = content;
    }

    public String getContent() {
        return content;
    }
}
