/*
 * Web page login request carrying a key and a session ID.
 */
package com.solranor.im.actions;

public class WebpageLogin extends ApiRequest {

    @Override
    public String getPath() {
        return "/account/auth/webpage_login";
    }

    /**
     * Both values are strings, so a null or empty one is sent as "" and not omitted.
     */
    public WebpageLogin setKey(String key) {
        this.putString("key", key);
        return this;
    }

    public WebpageLogin setSessionId(String sessionID) {
        this.putString("sessionID", sessionID);
        return this;
    }
}
