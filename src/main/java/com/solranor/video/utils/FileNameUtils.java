package com.solranor.video.utils;

import android.text.TextUtils;

import com.solranor.im.helper.Md5Helper;

/**
 * File names for videos: the last segment of a path or URL, that without its extension, and the cache name of a
 * URL (its MD5, plus the URL's extension), which the video cache and RecordConfig.resolvePath agree on.
 */
public class FileNameUtils {

    public static String getFileName(String path) {
        if (TextUtils.isEmpty(path)) {
            return "";
        }
        int query = path.indexOf('?');
        if (query >= 0) {
            path = path.substring(0, query);
        }
        return path.substring(path.lastIndexOf('/') + 1);
    }

    public static String getBaseName(String path) {
        String name = getFileName(path);
        int dot = name.lastIndexOf('.');
        return dot > 0 ? name.substring(0, dot) : name;
    }

    public static String toFileName(String url) {
        return Md5Helper.md5Hex(url);
    }

    public static String generateFileName(String url) {
        return toFileName(url) + MediaFileUtils.getFileExtension(url);
    }
}
