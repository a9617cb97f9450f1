package com.solranor.im.api;

/**
 * A comment on a moment from the older timeline (MomentCommentAction's path and fields).
 */
public class CommentRequest extends CallbackRequest<CommentRequest> {
    @Override
    public String getPath() {
        return "/timeline/moment/comment";
    }

    public CommentRequest setMomentId(long momentId) {
        putLong("momentID", momentId);
        return this;
    }

    public CommentRequest setContent(String content) {
        putString("content", content);
        return this;
    }
}
