/*
 * Logs a web page visit by its URL.
 */
package com.solranor.im.actions;

public class WebpageVisitLog extends ApiRequest {

    /**
     * Fixed at false, so prepare always reports false here.
     */
    @Override
    public boolean isSignRequired() {
        return false;
    }

    /**
     * A null or empty url is sent as "".
     */
    public WebpageVisitLog setUrl(String url) {
        this.putString("url", url);
        return this;
    }

    @Override
    public String getPath() {
        return "/service/webpage/visit_log";
    }
}
