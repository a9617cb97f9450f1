/*
 * Holds a count and an extra flag for a notification, and can fold another value into itself.
 */
package com.solranor.im.parser;

public class NotificationValue {
    private int count;
    private boolean extra;

    public NotificationValue() {
    }

    /**
     * Adds the other count to this one and ORs the flags, so merging {2,false} with {3,true}
     * leaves {5,true}; the argument is not modified.
     */
    public void merge(NotificationValue notification) {
        this.count += notification.getCount();
        this.extra = isExtra() || notification.isExtra();
    }

    public int getCount() {
        return count;
    }

    public boolean isExtra() {
        return extra;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void setExtra(boolean extra) {
        this.extra = extra;
    }

    @Override
    public String toString() {
        return "NotificationValue{" +
                "count=" + count +
                ", extra=" + extra +
                '}';
    }

    public NotificationValue(int count, boolean extra) {
        this.count = count;
        this.extra = extra;
    }
}
