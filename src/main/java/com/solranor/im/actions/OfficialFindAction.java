package com.solranor.im.actions;

/**
 * Request for SERVICE_OFFICIAL_FIND: the profile of an official account.
 */
public class OfficialFindAction extends ApiRequest {

    /**
     * Sent as the "cacheable" parameter: the reply may be served from the server's cache.
     */
    public OfficialFindAction setCacheable(boolean cacheable) {
        putBoolean("cacheable", cacheable);
        return this;
    }

    public OfficialFindAction setOfficialId(long officialId) {
        putLong("officialId", officialId);
        return this;
    }

    @Override
    public String getPath() {
        return ApiPaths.SERVICE_OFFICIAL_FIND;
    }
}
