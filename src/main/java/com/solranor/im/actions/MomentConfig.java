/*
 * Request with no parameters for moment configuration.
 */
package com.solranor.im.actions;

public class MomentConfig extends ApiRequest {

    @Override
    public String getPath() {
        return "/timeline/moment/config";
    }
}
