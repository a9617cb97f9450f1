/*
 * Creates a sticker from its key, URL, pixel size and length in one call.
 */
package com.solranor.im.actions;

public class CreateSticker extends ApiRequest {

    /**
     * Fixed at false, so prepare always passes false to setReportError.
     */
    @Override
    public boolean isSignRequired() {
        return false;
    }

    /**
     * All five fields are written together. The numbers become decimal strings, and a null key or
     * url becomes "".
     */
    public CreateSticker setSticker(String key, String url, int width, int height, long length) {
        this.putString("key", key);
        this.putString("url", url);
        this.putInt("width", width);
        this.putInt("height", height);
        this.putLong("length", length);
        return this;
    }

    @Override
    public String getPath() {
        return "/service/sticker/create";
    }
}
