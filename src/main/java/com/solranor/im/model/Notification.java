/*
 * A notification record holding a tag, a parent tag, a count, two short flags and timestamps,
 * stored through ContentModel. The class has no queries of its own. Its string constants are tag
 * values for callers to use.
 */
package com.solranor.im.model;

import com.solranor.im.db.ContentModel;

public class Notification extends ContentModel {

    /**
     * Tag string constants. This class never reads them, so matching them against the tag field is
     * left to callers.
     */
    public static final String TAB_MINE = "tab_mine";
    public static final String NAV_FRIEND = "nav_friend";
    public static final String TAB_CHAT = "tab_chat";
    public static final String TAB_TIMELINE = "tab_timeline";
    public static final String TAB_SQUARE = "tab_square";

    public static final String ARTICLE_NEW = "bn0525827728_new_article";
    public static final String MOMENT_NEW = "new_moment";
    public static final String FRIEND_CANDIDATE = "friend_candidate";
    public static final String CHECK_VERSION = "check_version";


    /**
     * Tag values for the notification categories. Like the constants above, they are only declared
     * here.
     */
    public static final String NOTIFICATION_CENTER = "notification_center";
    public static final String NOTIFICATION_COMMENT = "notification_comment";
    public static final String NOTIFICATION_LIKE = "notification_like";
    public static final String NOTIFICATION_FORWARD = "notification_forward";
    public static final String NOTIFICATION_MENTION = "notification_mention";
    public static final String NOTIFICATION_FOLLOWER = "notification_follower";
    public static final String NOTIFICATION_SYSTEM = "notification_system";

    /**
     * Both tags are free strings; nothing here checks them against the constants.
     */
    private String tag;
    private String parentTag;
    private short basic;
    /**
     * A plain int with no bounds check: setCount accepts any value, including negatives.
     */
    private int count;
    private short definite;
    private long createTime;
    private long updateTime;

    public short getBasic() {
        return basic;
    }

    public int getCount() {
        return count;
    }

    public long getCreateTime() {
        return createTime;
    }

    public short getDefinite() {
        return definite;
    }

    public String getParentTag() {
        return parentTag;
    }

    public String getTag() {
        return tag;
    }

    public long getUpdateTime() {
        return updateTime;
    }

    public void setBasic(short basic) {
        this.basic = basic;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public void setDefinite(short definite) {
        this.definite = definite;
    }

    public void setParentTag(String parentTag) {
        this.parentTag = parentTag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public void setUpdateTime(long updateTime) {
        this.updateTime = updateTime;
    }

    @Override
    public String toString() {
        return "Notification{" +
                "tag='" + tag + '\'' +
                ", parentTag='" + parentTag + '\'' +
                ", basic=" + basic +
                ", count=" + count +
                ", definite=" + definite +
                ", createTime=" + createTime +
                ", updateTime=" + updateTime +
                '}';
    }
}
