/*
 * Extends the moment record with its feed state: timestamps, status, like, forward and comment
 * counts, essence, comment permission, the viewer's followed, liked and commented flags, and a
 * reason string. decode and encode call the parent first and then add their own keys to the same
 * JSON object, so the keys here must not clash with "i", "p", "t" and "c". Setters let the UI
 * update counts and flags locally, and isMine checks ownership against the signed-in account
 * through AccountManager.
 */
package com.solranor.im.mvp.bean.parser;

import com.solranor.im.helper.AccountManager;
import com.solranor.im.mvp.bean.JsonDecodable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Moment detail information
 */

public class MomentDetailParser extends MomentForwardParser {
    /**
     * None of these keys repeats a parent key, so merging them into the parent's JSON object
     * overwrites nothing.
     */
    private static final String KEY_TIMESTAMP = "ts";
    private static final String KEY_STATUS = "s";
    private static final String KEY_LIKE_TIME = "l";
    private static final String KEY_FORWARD_COUNT = "f";
    private static final String KEY_LIKE_COUNT = "lk";
    private static final String KEY_COMMENT_COUNT = "cm";
    private static final String KEY_ESSENCE = "e";
    private static final String KEY_ALLOW_COMMENT = "ac";
    private static final String KEY_FOLLOWED = "fd";
    private static final String KEY_LIKED = "lkd";
    private static final String KEY_COMMENTED = "cmd";
    private static final String KEY_REASON = "ir";

    /**
     * Status codes 0 to 4 for the value held in status; this class never checks status against
     * them.
     */
    public static final int STATUS_0 = 0x0;
    public static final int STATUS_1 = 0x1;
    public static final int STATUS_2 = 0x2;
    public static final int STATUS_3 = 0x3;
    public static final int STATUS_4 = 0x4;

    /**
     * Defaults to true and changes only through setVisible. decode does not read it and encode
     * does not write it, so it does not survive a JSON round trip.
     */
    private boolean visible = true;
    /**
     * These fields travel only through decode and encode; the inherited writeToParcel and CREATOR
     * handle just the parent's four fields.
     */
    private long timestamp;
    private int status;
    private long likeTime;
    private int forwardCount;
    private int likeCount;
    private int commentCount;
    private int essence;
    private boolean allowComment;
    private boolean followed;
    private boolean liked;//do you like this?
    private boolean commented;
    private String reason;

    /**
     * Returns this so the call can be chained, for example after decode.
     */
    public MomentDetailParser setVisible(boolean visible) {
        this.visible = visible;
        return this;
    }

    public void setCommentCount(int commentCount) {
        this.commentCount = commentCount;
    }

    public void setEssence(int essence) {
        this.essence = essence;
    }

    public void setForwardCount(int forwardCount) {
        this.forwardCount = forwardCount;
    }

    public void setFollowed(boolean followed) {
        this.followed = followed;
    }

    public void setReason(String reason) {
        this.reason = reason;
    }

    public void setLikeCount(int likeCount) {
        this.likeCount = likeCount;
    }

    public void setLiked(boolean liked) {
        this.liked = liked;
    }


    @Override
    public JsonDecodable decode(JSONObject object) throws JSONException {
        // The parent first fills id, parentId, type and content from the same object. Each detail
        // key is optional and keeps this instance's current value when absent. A value of the
        // wrong kind, such as a non-boolean "lkd", throws JSONException.
        super.decode(object);
        if (object.has(KEY_TIMESTAMP)) {
            timestamp = object.getLong(KEY_TIMESTAMP);
        }

        if (object.has(KEY_STATUS)) {
            status = object.getInt(KEY_STATUS);
        }

        if (object.has(KEY_LIKE_TIME)) {
            likeTime = object.getLong(KEY_LIKE_TIME);
        }

        if (object.has(KEY_FORWARD_COUNT)) {
            forwardCount = object.getInt(KEY_FORWARD_COUNT);
        }

        if (object.has(KEY_LIKE_COUNT)) {
            likeCount = object.getInt(KEY_LIKE_COUNT);
        }

        if (object.has(KEY_COMMENT_COUNT)) {
            commentCount = object.getInt(KEY_COMMENT_COUNT);
        }

        if (object.has(KEY_ESSENCE)) {
            essence = object.getInt(KEY_ESSENCE);
        }

        if (object.has(KEY_ALLOW_COMMENT)) {
            allowComment = object.getBoolean(KEY_ALLOW_COMMENT);
        }

        if (object.has(KEY_FOLLOWED)) {
            followed = object.getBoolean(KEY_FOLLOWED);
        }

        if (object.has(KEY_LIKED)) {
            liked = object.getBoolean(KEY_LIKED);
        }

        if (object.has(KEY_COMMENTED)) {
            commented = object.getBoolean(KEY_COMMENTED);
        }

        if (object.has(KEY_REASON)) {
            reason = object.getString(KEY_REASON);
        }
        return this;
    }

    @Override
    public JSONObject encode() throws JSONException {
        // Builds on the parent's object and writes every detail key, except that a null reason
        // drops "ir"; visible is not written.
        JSONObject object = super.encode();
        object.put(KEY_TIMESTAMP, timestamp);
        object.put(KEY_STATUS, status);
        object.put(KEY_LIKE_TIME, likeTime);
        object.put(KEY_FORWARD_COUNT, forwardCount);
        object.put(KEY_LIKE_COUNT, likeCount);
        object.put(KEY_COMMENT_COUNT, commentCount);
        object.put(KEY_ESSENCE, essence);
        object.put(KEY_ALLOW_COMMENT, allowComment);
        object.put(KEY_FOLLOWED, followed);
        object.put(KEY_LIKED, liked);
        object.put(KEY_COMMENTED, commented);
        object.put(KEY_REASON, reason);
        return object;
    }

    public int getCommentCount() {
        return commentCount;
    }

    public int getEssence() {
        return essence;
    }

    public int getForwardCount() {
        return forwardCount;
    }

    public String getReason() {
        return reason;
    }

    public int getLikeCount() {
        return likeCount;
    }

    public long getLikeTime() {
        return likeTime;
    }

    public int getStatus() {
        return status;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public boolean isAllowComment() {
        return allowComment;
    }

    public boolean isVisible() {
        return visible;
    }

    public boolean isFollowed() {
        return followed;
    }

    /** Whether the signed-in account published this moment. */
    public boolean isMine() {
        // Compares parentId, not id, with the account ID from AccountManager, so the result is
        // true only when parentId holds the signed-in account's ID.
        return AccountManager.getInstance().getAccount().getAccountID() == getParentId();
    }

    public boolean isCommented() {
        return commented;
    }

    public boolean isLiked() {
        return liked;
    }

    public void setAllowComment(boolean allowComment) {
        this.allowComment = allowComment;
    }
}
