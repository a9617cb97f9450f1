package com.solranor.im.api;

/**
 * An account's profile (/service/account/find): its "profiles" pictures and, with type 1 (detail),
 * the fields of the profile page.
 */
public class ProfileRequest extends CallbackRequest<ProfileRequest> {
    @Override
    public String getPath() {
        return "/service/account/find";
    }

    public ProfileRequest setAccountId(long accountId) {
        putLong("accountID", accountId);
        return this;
    }

    public ProfileRequest setType(int type) {
        putInt("mode", type);
        return this;
    }

    public ProfileRequest setCount(int count) {
        putInt("count", count);
        return this;
    }
}
