package com.solranor.im.model;

/**
 * The address an image is loaded from, built from its stored URL.
 */
public class ImageUrlBuilder {
    private final String url;

    public ImageUrlBuilder(String url) {
        this.url = url;
    }

    public String build() {
        return url;
    }
}
