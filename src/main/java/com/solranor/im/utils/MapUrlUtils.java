/*
 * Builds a static map image URL by appending center, zoom and size to a fixed base query string.
 */
package com.solranor.im.utils;

public class MapUrlUtils {
    private static final String baseUrl = "https://apis.map.qq.com/ws/staticmap/v2/?key=YOUR_MAP_API_KEY&maptype=roadmap&scale=2";

    /**
     * Sizes above 1024 are capped, and zero or negative sizes become 400. For example, zoom 20,
     * width 2000 and height 0 give zoom=18 and size=1024*400. The center is written longitude
     * first, then latitude.
     */
    public static String buildStaticMapUrl(int zoom, double latitude, double longitude, int width, int height) {
        // Clamp zoom to the range 4-18
        if (zoom < 4) zoom = 4;
        if (zoom > 18) zoom = 18;

        // Validate image dimensions (max 1024 pixels each)
        if (width > 1024) width = 1024;
        if (height > 1024) height = 1024;

        // Build the URL
        return baseUrl + "&center=" + longitude + "," + latitude +
                "&zoom=" + zoom +
                "&size=" + (width > 0 ? width : 400) + "*" + (height > 0 ? height : 400);
    }
}
