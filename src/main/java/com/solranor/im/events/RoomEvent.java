package com.solranor.im.events;

/**
 * A friend was added with this account id.
 */
public class RoomEvent {
    private final long roomId;

    public RoomEvent(long roomId) {
        this.roomId = roomId;
    }

    public long getRoomId() {
        return roomId;
    }
}
