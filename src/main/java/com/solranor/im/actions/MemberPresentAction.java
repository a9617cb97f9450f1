package com.solranor.im.actions;

/**
 * Request for ACCOUNT_MEMBER_PRESENT: the products that may be bought for the given account.
 */
public class MemberPresentAction extends ApiRequest {

    public MemberPresentAction setToAccountId(long accountId) {
        putLong("to_account_id", accountId);
        return this;
    }

    @Override
    public String getPath() {
        return ApiPaths.ACCOUNT_MEMBER_PRESENT;
    }
}
