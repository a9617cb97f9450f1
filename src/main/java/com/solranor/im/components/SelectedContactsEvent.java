package com.solranor.im.components;

/**
 * Posted on the event bus with the contacts picked for the group that an editor shows.
 */
public class SelectedContactsEvent {
    public final GroupEditor editor;
    public final long[] accountIds;

    public SelectedContactsEvent(GroupEditor editor, long[] accountIds) {
        this.editor = editor;
        this.accountIds = accountIds;
    }
}
