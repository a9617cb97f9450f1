package com.solranor.im.model;

/**
 * The unread count of one notice tag (for example "topic_message_2", "circle_inform").
 */
public class NoticeInfo {
    private final String tag;
    private final int count;

    public NoticeInfo(String tag, int count) {
        this.tag = tag;
        this.count = count;
    }

    public int getCount() {
        return count;
    }
}
