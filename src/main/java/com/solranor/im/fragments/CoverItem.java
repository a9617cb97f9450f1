package com.solranor.im.fragments;

/**
 * A cover of PersonalMomentHeaderSelectFragment's list: a server address, or a local file that is
 * uploaded when chosen.
 */
class CoverItem {
    final String path;
    final boolean isLocal;

    CoverItem(String path, boolean isLocal) {
        this.path = path;
        this.isLocal = isLocal;
    }
}
