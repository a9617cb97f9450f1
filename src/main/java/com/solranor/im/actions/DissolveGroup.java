/*
 * Dissolves a group by ID, with a flag for reserving its messages.
 */
package com.solranor.im.actions;

public class DissolveGroup extends ApiRequest {


    public DissolveGroup setGroupId(long groupID) {
        this.putLong("groupID", groupID);
        return this;
    }

    /**
     * Sent as "true" or "false", and absent unless called.
     */
    public DissolveGroup setReserveMessage(boolean reserveMessage) {
        this.putBoolean("reserveMessage", reserveMessage);
        return this;
    }

    @Override
    public String getPath() {
        return "/chat/group/dissolve";
    }
}
