/*
 * Pairs a source uri with a target uri, used as the cover url, and an index; its setters return
 * this for chaining. Static helpers turn a resource id or a path string into a Uri.
 */
package com.solranor.video.utils;

import android.content.ContentResolver;
import android.content.Context;
import android.net.Uri;

import java.io.File;

/**
 * 构造有效的视频Uri
 */
public class VideoUri {
    /**
     * Matched as a scheme prefix in parse(); "https" is accepted along with http.
     */
    public static final String SCHEME_FILE = "file";
    public static final String SCHEME_CONTENT = "content";
    public static final String SCHEME_HTTP = "http";
    public static final String PATH_SEPARATOR = "/";
    public static final String ASSET_PATH_PREFIX = PATH_SEPARATOR + "android_asset";
    private int index;
    private Uri targetUri; // target uri
    private Uri sourceUri;// source uri;

    public VideoUri(Uri sourceUri, Uri targetUri) {
        this.sourceUri = sourceUri;
        this.targetUri = targetUri;
    }

    public VideoUri() {
    }

    public static Uri fromResId(Context context, int id) {
        if (id == 0) {
            // Resource id 0 is never a valid resource, so it is refused.
            throw new RuntimeException("id is error");
        } else {
            return Uri.parse(ContentResolver.SCHEME_ANDROID_RESOURCE + "://"
                    + context.getPackageName() + "/" + id);
        }
    }

    public static Uri parse(String url) {
        if (url == null) {
            throw new NullPointerException("url is null");
        } else if (url.startsWith(SCHEME_FILE + ":") || url.startsWith(SCHEME_HTTP + ":")
                || url.startsWith(SCHEME_HTTP + "s:")) {
            return Uri.parse(url);
        } else if (url.startsWith(PATH_SEPARATOR)) {
            return Uri.fromFile(new File(url));
        } else {
            throw new RuntimeException("don't support url: " + url);
        }
    }

    public int getIndex() {
        return index;
    }

    public Uri getTargetUri() {
        return targetUri;
    }

    public Uri getSourceUri() {
        return sourceUri;
    }

    public VideoUri setIndex(int index) {
        this.index = index;
        return this;
    }

    public VideoUri setTargetUri(Uri targetUri) {
        this.targetUri = targetUri;
        return this;
    }

    public VideoUri setSourceUri(Uri sourceUri) {
        this.sourceUri = sourceUri;
        return this;
    }

    /**
     * The source as the older video views (viewparents.VideoView) use it: a file's path, else the
     * url.
     */
    public String getPath() {
        return SCHEME_FILE.equals(sourceUri.getScheme()) ? sourceUri.getPath() : sourceUri.toString();
    }

    public String getCoverUrl() {
        return targetUri == null ? null : targetUri.toString();
    }
}
