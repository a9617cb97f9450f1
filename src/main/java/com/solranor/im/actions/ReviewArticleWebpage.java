/*
 * Requests an article webpage for review by account ID and article ID.
 */
package com.solranor.im.actions;

public class ReviewArticleWebpage extends ApiRequest {


    /**
     * accountID is a long while id is an int. Both are sent as decimal strings.
     */
    public ReviewArticleWebpage setAccountId(long accountId) {
        this.putLong("accountID", accountId);
        return this;
    }

    public ReviewArticleWebpage setId(int id) {
        this.putInt("id", id);
        return this;
    }

    @Override
    public String getPath() {
        return "/media/article/webpage_for_review";
    }
}
