/*
 * Holds one article record and converts it to and from a JSON object whose keys are the string
 * constants declared below. decode copies only the keys that are present, so absent keys keep
 * their current values, and it hands the nested media object to MediaParser. encode always writes
 * the numeric fields but skips text fields that are null or empty, and skips media when it is
 * null. An empty string therefore comes back as null when that output is decoded into a fresh
 * object.
 */
package com.solranor.im.mvp.bean.parser;

import android.text.TextUtils;

import com.solranor.im.mvp.bean.JsonBean;
import com.solranor.im.mvp.bean.JsonDecodable;

import org.json.JSONException;
import org.json.JSONObject;

public class ArticleParser2 implements JsonBean {
    /**
     * 文章id
     */
    private long id;
    /**
     * 文章链接
     */
    private String url;
    /**
     * 文章标题
     */
    private String title;
    /**
     * 点赞数量
     */
    private int likeCount;
    /**
     * 视图数量
     */
    private int pageView;
    /**
     * 封面图片
     */
    private String cover;
    /**
     * 摘要
     */
    private String summary;
    /**
     * 创建时间
     */
    private long createTime;
    /**
     * 评论数量
     */
    private int commentCount;
    /**
     * 关联的媒体
     */
    private MediaParser media;

    public int getCommentCount() {
        return commentCount;
    }

    public String getCover() {
        return cover;
    }

    public long getCreateTime() {
        return createTime;
    }

    public long getId() {
        return id;
    }

    public int getLikeCount() {
        return likeCount;
    }

    public MediaParser getMedia() {
        return media;
    }

    public String getSummary() {
        return summary;
    }

    public String getTitle() {
        return title;
    }

    public String getUrl() {
        return url;
    }

    public int getPageView() {
        return pageView;
    }

    private static final String ID_KEY = "id";
    private static final String URL_KEY = "url";
    private static final String TITLE_KEY = "title";
    private static final String LIKE_COUNT_KEY = "likeCount";
    private static final String PAGE_VIEW_KEY = "pageView";
    private static final String COVER_KEY = "cover";
    private static final String SUMMARY_KEY = "summary";
    private static final String CREATE_TIME_KEY = "createTime";
    private static final String COMMENT_COUNT_KEY = "commentCount";
    private static final String MEDIA_KEY = "media";

    /**
     * Each key is checked with has first, so a missing key leaves its field untouched instead of
     * throwing. A key that is present but holds the wrong type still makes getLong, getInt or
     * getString throw JSONException. Calling decode twice on one object keeps values from the
     * first call for any keys the second JSON lacks.
     */
    @Override
    public JsonDecodable decode(final JSONObject json) throws JSONException {
        if (json.has(ID_KEY)) {
            id = json.getLong(ID_KEY);
        }

        if (json.has(URL_KEY)) {
            url = json.getString(URL_KEY);
        }

        if (json.has(TITLE_KEY)) {
            title = json.getString(TITLE_KEY);
        }

        if (json.has(COVER_KEY)) {
            cover = json.getString(COVER_KEY);
        }

        if (json.has(LIKE_COUNT_KEY)) {
            likeCount = json.getInt(LIKE_COUNT_KEY);
        }

        if (json.has(PAGE_VIEW_KEY)) {
            pageView = json.getInt(PAGE_VIEW_KEY);
        }

        if (json.has(SUMMARY_KEY)) {
            summary = json.getString(SUMMARY_KEY);
        }

        if (json.has(CREATE_TIME_KEY)) {
            createTime = json.getLong(CREATE_TIME_KEY);
        }

        if (json.has(COMMENT_COUNT_KEY)) {
            commentCount = json.getInt(COMMENT_COUNT_KEY);
        }

        // The nested object is decoded into a fresh MediaParser, which requires an id key. If that
        // key is missing, the JSONException escapes from this decode as well.
        if (json.has(MEDIA_KEY)) {
            media = (MediaParser) new MediaParser().decode(json.getJSONObject(MEDIA_KEY));
        }

        return this;
    }

    /**
     * TextUtils.isEmpty treats null and "" alike. A title of "" is left out and reads back as null
     * in a new object. id, likeCount, pageView, createTime and commentCount are always written,
     * zero included.
     */
    @Override
    public JSONObject encode() throws JSONException {
        JSONObject o = new JSONObject();
        o.put(ID_KEY, id);
        if (!TextUtils.isEmpty(url)) {
            o.put(URL_KEY, url);
        }
        if (!TextUtils.isEmpty(title)) {
            o.put(TITLE_KEY, title);
        }
        o.put(LIKE_COUNT_KEY, likeCount);
        if (!TextUtils.isEmpty(cover)) {
            o.put(COVER_KEY, cover);
        }
        if (!TextUtils.isEmpty(summary)) {
            o.put(SUMMARY_KEY, summary);
        }
        o.put(PAGE_VIEW_KEY, pageView);
        o.put(CREATE_TIME_KEY, createTime);
        o.put(COMMENT_COUNT_KEY, commentCount);

        if (null != media) {
            o.put(MEDIA_KEY, media.encode());
        }

        return o;
    }

    @Override
    public String toString() {
        return "ArticleParser{" +
                "id=" + id +
                ", url='" + url + '\'' +
                ", title='" + title + '\'' +
                ", likeCount=" + likeCount +
                ", cover='" + cover + '\'' +
                ", summary='" + summary + '\'' +
                ", createTime=" + createTime +
                ", commentCount=" + commentCount +
                ", media=" + media +
                '}';
    }
}
