package com.solranor.im.actions;

/**
 * Request for ACCOUNT_MEMBER_INDEX: the member home's check-ins, privileges and products.
 */
public class MemberIndexAction extends ApiRequest {

    @Override
    public String getPath() {
        return ApiPaths.ACCOUNT_MEMBER_INDEX;
    }
}
