/*
 * Adds a sticker identified by a single key string.
 */
package com.solranor.im.actions;

public class AddSticker extends ApiRequest {


    /**
     * A null or empty key is still sent, as "".
     */
    public AddSticker setKey(String key) {
        this.putString("key", key);
        return this;
    }

    @Override
    public String getPath() {
        return "/service/sticker/add";
    }
}
