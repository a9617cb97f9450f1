/*
 * Request with no parameters that logs out a web page session.
 */
package com.solranor.im.actions;

public class WebpageLogout extends ApiRequest {

    @Override
    public String getPath() {
        return "/account/auth/webpage_logout";
    }
}
