package com.solranor.im.mvp.bean;

import android.net.Uri;

/**
 * An item that has a key attached.
 */

public interface MediaKeyHolder {
    /**
     * Key attached to the item's media.
     */
    String getKey();

    Uri getUri();

    int getType();

    String getGroupId();
}
