/*
 * Carries the Uri of the sticker that finished downloading to the event's receivers.
 */
package com.solranor.im.events;

import android.net.Uri;

/**
 * A sticker finished downloading.
 */
public class UriEvent {
    private final Uri uri;

    public UriEvent(Uri uri) {
        this.uri = uri;
    }

    public Uri getUri() {
        return uri;
    }
}
