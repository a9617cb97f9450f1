package com.solranor.im.events;

import android.net.Uri;

/**
 * Posted when the file at a URI has been downloaded.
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
