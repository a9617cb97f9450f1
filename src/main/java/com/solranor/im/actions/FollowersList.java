/*
 * Lists an account's followers, paged by the last ID seen.
 */
package com.solranor.im.actions;

public class FollowersList extends ApiRequest {

    public FollowersList setAccountId(long accountId) {
        this.putLong("accountID", accountId);
        return this;
    }

    /**
     * lastID is always written when called, including zero, as a decimal string.
     */
    public FollowersList setLastId(long lastID) {
        this.putLong("lastID", lastID);
        return this;
    }

    @Override
    public String getPath() {
        return "/service/follow/followers";
    }
}
