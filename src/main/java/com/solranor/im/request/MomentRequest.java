package com.solranor.im.request;

import com.solranor.im.api.CallbackRequest;

/**
 * One account's moments for the older personal page (PersonalMomentActivity), on the moments home path
 * (accountID; reply "moments", "more"); a page after the first starts after the last id sent.
 */
public class MomentRequest extends CallbackRequest<MomentRequest> {
    @Override
    public String getPath() {
        return "/timeline/moment/home";
    }

    public MomentRequest setAccountId(long accountId) {
        putLong("accountID", accountId);
        return this;
    }

    public MomentRequest setLastId(String lastId) {
        putString("lastID", lastId);
        return this;
    }
}
