/*
 * Carries a forwarded moment's id and its optional comment; two convenience getters read through
 * the comment and fall back when none was sent.
 */
package com.solranor.im.events;

import com.solranor.im.mvp.bean.parser.MomentCommentParser;

/**
 * A moment was forwarded, with the comment sent along (null when there was none).
 */
public class CommentEvent {
    private final long momentId;
    private final MomentCommentParser comment;

    public CommentEvent(long momentId, MomentCommentParser comment) {
        this.momentId = momentId;
        this.comment = comment;
    }

    public long getMomentId() {
        return momentId;
    }

    public MomentCommentParser getComment() {
        return comment;
    }

    public String getContent() {
        // Null both when no comment came and when the comment's content is null.
        return comment == null ? null : comment.getContent();
    }

    public long getReplyAccountId() {
        // 0 when no comment came with the forward.
        return comment == null ? 0 : comment.getAccountId();
    }
}
