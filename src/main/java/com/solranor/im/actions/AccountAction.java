package com.solranor.im.actions;

/**
 * Request for FRIEND_REQUEST_PATH: asks the account to become a friend. The reply's
 * "relationship" holds the relation bits the request leaves (4: request sent, 1: friends).
 */
public class AccountAction extends ApiRequest {

    @Override
    public String getPath() {
        return ApiPaths.FRIEND_REQUEST_PATH;
    }

    public AccountAction setAccountId(long accountID) {
        putLong("accountID", accountID);
        return this;
    }

    public AccountAction setAccountID(long accountID) {
        return setAccountId(accountID);
    }

    /**
     * Where the account was found (the profile's source, e.g. 2 in a group, 6 from a link).
     */
    public AccountAction setType(int type) {
        putInt("source", type);
        return this;
    }

    public AccountAction setRelationType(int relationType) {
        return setType(relationType);
    }

    /**
     * The group the account was found in, 0 for none.
     */
    public AccountAction setCursor(long groupID) {
        putLong("groupID", groupID);
        return this;
    }
}
