/*
 * Lazily builds one process-wide HttpProxyCacheServer and keeps it in a static field. The server
 * stores files under RecordConfig.getVideoCacheDir(), names them with
 * FileNameUtils.generateFileName, and sets file-count and size limits at their type maximums.
 * Later calls return the same server.
 */
package com.solranor.video.utils;

import android.content.Context;

import com.danikula.videocache.HttpProxyCacheServer;
import com.danikula.videocache.file.FileNameGenerator;
import com.solranor.video.record.RecordConfig;

import java.io.File;

public class VideoCacheHolder {

    private static HttpProxyCacheServer instance;

    private VideoCacheHolder() {

    }


    private static class FileNameMapper implements FileNameGenerator {

        @Override
        public String generate(String url) {
            // Each cached file is named from its source URL, so a given URL maps to the same file
            // each time.
            return FileNameUtils.generateFileName(url);
        }
    }

    /**
     * Synchronized so concurrent first calls build only one server. A null context before creation
     * returns null, and once the server is built the context is ignored.
     */
    public static synchronized HttpProxyCacheServer getInstance(Context context) {
        if (instance == null && context != null) {
            File videoCacheDir = new File(RecordConfig.getVideoCacheDir());
            // The application context is passed so the long-lived server does not keep a
            // short-lived context such as an Activity.
            HttpProxyCacheServer configuration = new HttpProxyCacheServer.Builder(context.getApplicationContext())
                    .fileNameGenerator(new FileNameMapper())
                    .cacheDirectory(videoCacheDir)
                    .maxCacheFilesCount(Integer.MAX_VALUE)
                    .maxCacheSize(Long.MAX_VALUE)
                    .build();
            instance = configuration;
        }
        return instance;
    }
}
