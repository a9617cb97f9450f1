/*
 * Sticker check request sending a key and an integer type.
 */
package com.solranor.im.actions;

public class CheckSticker extends ApiRequest {

    /**
     * Returning false overrides setSignRequired, so prepare always passes false to setReportError.
     */
    @Override
    public boolean isSignRequired() {
        return false;
    }

    public CheckSticker setKeyAndType(String key, int type) {
        putString("key", key);
        putInt("type", type);
        return this;
    }

    @Override
    public String getPath() {
        return "/service/sticker/check";
    }
}
