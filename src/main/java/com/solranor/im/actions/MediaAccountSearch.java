/*
 * Searches media accounts by a key string with a page number.
 */
package com.solranor.im.actions;

public class MediaAccountSearch extends ApiRequest {


    /**
     * A null or empty key is sent as "".
     */
    public MediaAccountSearch setKey(String key) {
        this.putString("key", key);
        return this;
    }

    /**
     * The page number is sent as a decimal string, and zero is kept.
     */
    public MediaAccountSearch setPage(int page) {
        this.putInt("page", page);
        return this;
    }

    @Override
    public String getPath() {
        return "/media/media_account/search";
    }
}
