/*
 * Queries the web-session status path as an unsigned request, since isSignRequired is overridden
 * to return false.
 */
package com.solranor.im.actions;

public class AuthWebpageStatusAction extends ApiRequest {

    @Override
    public String getPath() {
        return ApiPaths.ACCOUNT_AUTH_WEBPAGE_STATUS;
    }

    @Override
    public boolean isSignRequired() {
        return false;
    }
}
