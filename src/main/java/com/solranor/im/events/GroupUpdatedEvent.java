package com.solranor.im.events;

/**
 * The group with this id was changed.
 */
public class GroupUpdatedEvent {
    private final long groupID;

    public GroupUpdatedEvent(long groupID) {
        this.groupID = groupID;
    }

    public long getGroupID() {
        return groupID;
    }
}
