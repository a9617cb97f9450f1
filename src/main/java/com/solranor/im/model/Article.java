/*
 * Holds plain fields for a cached article row. Callers write them through setters and the post
 * list reads them back through getters. The class has no query or save helpers of its own, so
 * storing and loading go through ContentModel and its callers.
 */
package com.solranor.im.model;

import com.solranor.im.db.ContentModel;

/**
 * One of the account's articles kept on the device (NewPostHelper keeps the newest 20), so the post list
 * shows them before the server replies.
 */
public class Article extends ContentModel {
    /**
     * articleID is an int while mediaID is a long, and the setters store the values exactly as
     * given, with no range check.
     */
    private int articleID;
    private String cover;
    private String title;
    private String summary;
    /**
     * The timestamp is kept exactly as the caller passes it, and no unit conversion happens here.
     */
    private long timestamp;
    private String mediaProfile;
    private String mediaName;
    private long mediaID;

    public int getArticleID() {
        return articleID;
    }

    public void setArticleID(int articleID) {
        this.articleID = articleID;
    }

    public String getCover() {
        return cover;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getSummary() {
        return summary;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public String getMediaProfile() {
        return mediaProfile;
    }

    public void setMediaProfile(String mediaProfile) {
        this.mediaProfile = mediaProfile;
    }

    public String getMediaName() {
        return mediaName;
    }

    public void setMediaName(String mediaName) {
        this.mediaName = mediaName;
    }

    public void setMediaID(long mediaID) {
        this.mediaID = mediaID;
    }
}
