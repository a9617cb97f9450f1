package com.solranor.im.events;

/**
 * The user chose to ignore the moments of this account.
 */
public class GroupIdEvent {
    private final long groupId;

    public GroupIdEvent(long groupId) {
        this.groupId = groupId;
    }

    public long getGroupId() {
        return groupId;
    }
}
