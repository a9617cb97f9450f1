/*
 * Follows one account, given its long account ID.
 */
package com.solranor.im.actions;

public class FollowAccount extends ApiRequest {


    /**
     * The ID is sent as a decimal string under accountID.
     */
    public FollowAccount setAccountId(long accountID) {
        this.putLong("accountID", accountID);
        return this;
    }

    @Override
    public String getPath() {
        return "/service/follow/follow";
    }
}
