/*
 * Holds one entry of a search result list: a category, a position, the search keyword and an
 * optional account summary.
 */
package com.solranor.im.parser;

import androidx.annotation.Nullable;

import com.solranor.im.mvp.bean.parser.AccountBriefParser;

/**
 * <p>Title: SearchResult</p>
 * <p>Description: 搜索结果</p>
 */
public class SearchResult {
    /**
     * 结果为人
     **/

    public static final int TYPE_PERSON = 0;
    /**
     * 结果为群
     **/

    public static final int TYPE_GROUP = 1;
    /**
     * 消息
     **/

    public static final int TYPE_MESSAGE = 2;
    /**
     * 文件
     **/

    public static final int TYPE_FILE = 3;
    /**
     * 链接
     **/

    public static final int TYPE_LINK = 4;

    public static final int TYPE_HEADER = 5;

    public static final int TYPE_FOOTER = 6;

    /**
     * The category is not checked against the TYPE_ constants, so any int can be stored.
     */
    private int category;
    private int position;

    private String keyword;
    private AccountBriefParser account;

    public int getCategory() {
        return category;
    }

    public void setCategory(int category) {
        this.category = category;
    }

    /**
     * This is null until setAccount is called, and setAccount accepts null as well.
     */
    @Nullable
    public AccountBriefParser getAccount() {
        return account;
    }

    public void setAccount(AccountBriefParser account) {
        this.account = account;
    }

    public String getKeyword() {
        return keyword;
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    public int getPosition() {
        return position;
    }

    public SearchResult setPosition(int position) {
        // Unlike the other setters, this one returns the instance, so position can be set in the
        // same expression that creates the result.
        this.position = position;
        return this;
    }
}
