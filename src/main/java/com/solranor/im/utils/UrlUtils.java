package com.solranor.im.utils;

/**
 * Turns an image URL into the key its cached copy goes by: the URL without the "!size" suffix that
 * CDN image requests carry, so a sized and an unsized request of one image share a key. No URL (a
 * request that only shows its placeholder) has the empty key.
 */
public class UrlUtils {

    public static String convertUrl(String url) {
        if (url == null) {
            return "";
        }
        int mark = url.lastIndexOf('!');
        if (mark > url.lastIndexOf('/') && mark < url.length() - 1
                && url.substring(mark + 1).matches("\\d+")) {
            return url.substring(0, mark);
        }
        return url;
    }
}
