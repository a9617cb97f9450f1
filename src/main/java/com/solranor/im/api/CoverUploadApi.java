package com.solranor.im.api;

/**
 * Sets the signed-in account's moments cover (the account update's "cover"; the reply holds the
 * account's "basic" info).
 */
public class CoverUploadApi extends CallbackRequest<CoverUploadApi> {
    @Override
    public String getPath() {
        return "/account/mine/update";
    }

    public CoverUploadApi setCover(String url) {
        putString("cover", url);
        return this;
    }
}
