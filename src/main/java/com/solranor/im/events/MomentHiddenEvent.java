package com.solranor.im.events;

/**
 * A moment was hidden from the timeline.
 */
public class MomentHiddenEvent {
    public MomentHiddenEvent(long momentId) {
    }
}
