/*
 * Fetches one moment by hash ID, moment ID or both, plus a presenter ID.
 */
package com.solranor.im.actions;

public class MomentDetail extends ApiRequest {


    /**
     * The setters are independent, and none of them removes another's key. A null or empty hash is
     * sent as "".
     */
    public MomentDetail setHashId(String hashID) {
        this.putString("hashID", hashID);
        return this;
    }

    public MomentDetail setMomentId(long momentID) {
        this.putLong("momentID", momentID);
        return this;
    }

    /**
     * presenterID is absent unless this setter is called.
     */
    public MomentDetail setPresenterId(long presenterID) {
        this.putLong("presenterID", presenterID);
        return this;
    }

    @Override
    public String getPath() {
        return "/timeline/moment/detail";
    }
}
