package com.solranor.im.actions;

/**
 * Request for ACCOUNT_AUTH_LOGOUT: ends the session on the server; it sets no parameters.
 */
public class LogoutAction extends ApiRequest {

    @Override
    public String getPath() {
        return ApiPaths.ACCOUNT_AUTH_LOGOUT;
    }
}
