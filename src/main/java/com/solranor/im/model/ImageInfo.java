/*
 * Parses a JSON string into an image's url, width and height. A key that is missing, or a failed
 * parse, leaves that field at its default: an empty string or 0.
 */
package com.solranor.im.model;

import org.json.JSONException;
import org.json.JSONObject;

public class ImageInfo {
    private String url = "";
    private int width = 0;
    private int height = 0;

    /**
     * A JSONException stops parsing partway through, so values read before it are kept. For
     * example, a non-integer "h" leaves url set while height and width stay 0.
     */
    public ImageInfo(String exif){
        try {
            JSONObject jo = new JSONObject(exif);
            if (jo.has("u")) {
                url = jo.getString("u");
            }
            if (jo.has("h")) {
                height = jo.getInt("h");
            }
            if (jo.has("w")) {
                width = jo.getInt("w");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public int getHeight() {
        return height;
    }

    public String getUrl() {
        return url;
    }

    public int getWidth() {
        return width;
    }
}
