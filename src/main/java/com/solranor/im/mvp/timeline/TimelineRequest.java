/*
 * Pairs a hash id with a NotificationValue, both set only in the constructor and read back through
 * getters; the timeline adapter stores one through setRequest and getRequest.
 */
package com.solranor.im.mvp.timeline;

import com.solranor.im.parser.NotificationValue;

public class TimelineRequest {
    private String hashId;
    private NotificationValue parser;

    public TimelineRequest(String hashId, NotificationValue parser) {
        this.hashId = hashId;
        this.parser = parser;
    }

    public NotificationValue getParser() {
        return parser;
    }

    public String getHashId() {
        return hashId;
    }
}
