package com.solranor.im.actions;

/**
 * Asks whether the signed-in account may change its mobile now.
 */
public class EditMobileCheckAction extends ApiRequest {

    @Override
    public String getPath() {
        return ApiPaths.ACCOUNT_MINE_EDIT_MOBILE_CHECK;
    }
}
