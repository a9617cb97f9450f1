/*
 * Pairs the commented moment's id with the new comment's parsed form; both are fixed at
 * construction, and listeners get the comment object as it was passed.
 */
package com.solranor.im.events;

import com.solranor.im.mvp.bean.parser.MomentCommentParser;

/**
 * A comment was added to a moment.
 */
public class MomentCommentEvent {
    private final long momentId;
    private final MomentCommentParser comment;

    public MomentCommentEvent(long momentId, MomentCommentParser comment) {
        this.momentId = momentId;
        this.comment = comment;
    }

    public long getMomentId() {
        return momentId;
    }

    public MomentCommentParser getComment() {
        return comment;
    }
}
