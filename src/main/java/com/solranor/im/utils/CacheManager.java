package com.solranor.im.utils;

import com.solranor.im.ZugaIM;

import java.io.File;

/**
 * Clears the temporary files that screens leave in the app's cache folder (thumbnails, downloaded chunks, shared
 * images). Folders there, such as the image cache, are kept.
 */
public class CacheManager {

    public static final CacheManager instance = new CacheManager();

    private CacheManager() {
    }

    public void clearCache() {
        File[] files = ZugaIM.getInstance().getCacheDir().listFiles();
        if (files == null) {
            return;
        }
        for (File file : files) {
            if (file.isFile()) {
                file.delete();
            }
        }
    }
}
