/*
 * Request with no parameters for the choorai_token endpoint.
 */
package com.solranor.im.actions;

public class ChooraiToken extends ApiRequest {

    @Override
    public String getPath() {
        return "/account/auth/choorai_token";
    }
}
