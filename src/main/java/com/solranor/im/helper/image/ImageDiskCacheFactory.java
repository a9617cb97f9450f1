/*
 * Supplies Glide with one process-wide LRU disk cache in the app's cache directory, and exposes
 * that same instance through getDiskCache. Because build and getDiskCache return one object,
 * direct lookups read what Glide stored there.
 */
package com.solranor.im.helper.image;

import com.bumptech.glide.load.engine.cache.DiskCache;
import com.bumptech.glide.load.engine.cache.DiskLruCacheWrapper;
import com.solranor.im.ZugaIM;

import java.io.File;

public class ImageDiskCacheFactory implements DiskCache.Factory {
    /**
     * 1024 × 1024 × 1024 = 1,073,741,824 bytes, a 1 GiB cap.
     */
    private static final int DISK_CACHE_SIZE = 1024 * 1024 * 1024;

    static DiskCache getDiskCache() {
        return DISK_CACHE;
    }

    @Override
    public DiskCache build() {
        return DISK_CACHE;
    }


    private static final DiskCache DISK_CACHE;

    static {
        // Runs on first use of this class, so the application instance must exist by then.
        DISK_CACHE = DiskLruCacheWrapper.create(new File(
                ZugaIM.getInstance().getCacheDir(), "image_manager_disk_cache"),
                DISK_CACHE_SIZE
        );
    }
}
