package com.solranor.im.components;

/**
 * Posted on the event bus when a member is to be taken out of the group that an editor shows.
 */
public class MemberRemoveEvent {
    public final GroupEditor editor;
    public final long accountId;

    public MemberRemoveEvent(GroupEditor editor, long accountId) {
        this.editor = editor;
        this.accountId = accountId;
    }
}
