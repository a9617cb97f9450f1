package com.solranor.im.events;

/**
 * The group with this id changed (members, name or membership).
 */
public class OrderIdEvent {
    private final long orderId;

    public OrderIdEvent(long orderId) {
        this.orderId = orderId;
    }

    public long getOrderId() {
        return orderId;
    }

    public long getGroupID() {
        return orderId;
    }
}
