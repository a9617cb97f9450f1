/*
 * Builds a vote-creation request. Each setter writes one field, and the fields may be set in any
 * order before prepare and send.
 */
package com.solranor.im.actions;

public class CreateVote extends ApiRequest {


    /**
     * The long deadline is sent as its decimal string, exactly as given.
     */
    public CreateVote setDeadline(long deadline) {
        this.putLong("deadline", deadline);
        return this;
    }

    public CreateVote setLimit(int limit) {
        this.putInt("limit", limit);
        return this;
    }

    /**
     * Sent as "true" or "false".
     */
    public CreateVote setReset(boolean reset) {
        this.putBoolean("reset", reset);
        return this;
    }

    /**
     * options travels as one string, so any structure inside it must already be encoded by the
     * caller.
     */
    public CreateVote setOptions(String options) {
        this.putString("options", options);
        return this;
    }

    public CreateVote setSubject(String subject) {
        this.putString("subject", subject);
        return this;
    }

    /**
     * groupID is written only if this setter is called.
     */
    public CreateVote setGroupId(long groupID) {
        this.putLong("groupID", groupID);
        return this;
    }

    public CreateVote setType(int type) {
        this.putInt("type", type);
        return this;
    }

    @Override
    public String getPath() {
        return "/service/vote/create";
    }
}
