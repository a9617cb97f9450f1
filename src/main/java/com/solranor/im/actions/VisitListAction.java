package com.solranor.im.actions;

/**
 * Request for ACCOUNT_VISIT_LIST_PATH: one page of the accounts that visited the current
 * account's profile, latest first ("visits", "more").
 */
public class VisitListAction extends ApiRequest {

    @Override
    public String getPath() {
        return ApiPaths.ACCOUNT_VISIT_LIST_PATH;
    }

    public VisitListAction setPage(int page) {
        putInt("page", page);
        return this;
    }
}
