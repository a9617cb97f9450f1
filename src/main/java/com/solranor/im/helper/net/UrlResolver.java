package com.solranor.im.helper.net;

/**
 * Resolves sticker-host image URLs whose name ends in a format code (bp, bg, bj) to the URL of the
 * file with its extension (.png, .gif, .jpg).
 */
public class UrlResolver {

    private static final UrlResolver INSTANCE = new UrlResolver();

    public static UrlResolver getInstance() {
        return INSTANCE;
    }

    public String resolve(String url) {
        if (url.endsWith("bp")) {
            return url.substring(0, url.length() - 2) + ".png";
        }
        if (url.endsWith("bg")) {
            return url.substring(0, url.length() - 2) + ".gif";
        }
        if (url.endsWith("bj")) {
            return url.substring(0, url.length() - 2) + ".jpg";
        }
        return url;
    }
}
