package com.solranor.im.api;

/**
 * Puts an account on the signed-in account's block list or takes it off (the friend setup's
 * "blackList", sent as "true" or "false").
 */
public class BlockRequest extends CallbackRequest<BlockRequest> {
    @Override
    public String getPath() {
        return "/service/friend/setup";
    }

    public BlockRequest setAccountId(long accountId) {
        putLong("accountID", accountId);
        return this;
    }

    public BlockRequest setBlock(boolean block) {
        putString("blackList", String.valueOf(block));
        return this;
    }
}
