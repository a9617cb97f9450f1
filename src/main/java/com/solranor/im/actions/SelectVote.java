/*
 * Selects votes for a group, given a min value and a range.
 */
package com.solranor.im.actions;

public class SelectVote extends ApiRequest {


    /**
     * groupID is a long, and min and range are ints. All are sent as decimal strings, and each is
     * absent unless its setter is called.
     */
    public SelectVote setGroupId(long groupID) {
        this.putLong("groupID", groupID);
        return this;
    }

    public SelectVote setMin(int min) {
        this.putInt("min", min);
        return this;
    }

    public SelectVote setRange(int range) {
        this.putInt("range", range);
        return this;
    }

    @Override
    public String getPath() {
        return "/service/vote/select";
    }
}
