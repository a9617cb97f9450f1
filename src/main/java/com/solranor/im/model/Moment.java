package com.solranor.im.model;

import v4.ContentModel;

/**
 * A moment kept on the device by the older timeline; the moments of a publisher go when the
 * publisher is blocked.
 */
public class Moment extends ContentModel {
    private long momentID;
    private long publisher;

    public long getMomentID() {
        return momentID;
    }

    public long getPublisher() {
        return publisher;
    }
}
