package com.solranor.im.api;

/**
 * A reply from the older timeline's editor: a comment on a moment, addressed to an account when one is set.
 */
public class ReplyRequest extends CallbackRequest<ReplyRequest> {
    @Override
    public String getPath() {
        return "/timeline/moment/comment";
    }

    public ReplyRequest setMomentId(long momentId) {
        putLong("momentID", momentId);
        return this;
    }

    public ReplyRequest setReplyAccountId(long accountId) {
        putLong("toAccountID", accountId);
        return this;
    }

    public ReplyRequest setContent(String content) {
        putString("content", content);
        return this;
    }
}
