/*
 * Request with no parameters that calls the edit_bainu_id_check endpoint.
 */
package com.solranor.im.actions;

public class CheckBainuIdEdit extends ApiRequest {

    @Override
    public String getPath() {
        return "/account/mine/edit_bainu_id_check";
    }
}
