package com.solranor.im.api;

/**
 * The moments covers the server offers (reply "covers": their addresses).
 */
public class CoverListApi extends CallbackRequest<CoverListApi> {
    @Override
    public String getPath() {
        return "/account/cover/list";
    }
}
