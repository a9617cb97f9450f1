/*
 * Lists the forwards of a moment, starting from an index.
 */
package com.solranor.im.actions;

public class MomentForwards extends ApiRequest {


    /**
     * The long index is sent as a decimal string, and zero is still written.
     */
    public MomentForwards setIndex(long index) {
        this.putLong("index", index);
        return this;
    }

    public MomentForwards setMomentId(long momentId) {
        this.putLong("momentID", momentId);
        return this;
    }

    @Override
    public String getPath() {
        return "/timeline/moment/forwards";
    }
}
