package com.solranor.im.helper.net;

/**
 * Gives the address a media file is fetched from. The storage hosts' URL signing (a key held by
 * the storage service) can't be had here, so the address is handed on as it is.
 */
public class UrlSigner {
    private static final UrlSigner instance = new UrlSigner();

    public static UrlSigner getInstance() {
        return instance;
    }

    public String sign(String url) {
        return url;
    }
}
